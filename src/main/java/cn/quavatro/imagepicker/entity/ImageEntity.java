/*
 * Image record that adds nothing to MediaEntity. Being its own class keeps it unequal to a
 * VideoEntity with the same id.
 */
package cn.quavatro.imagepicker.entity;

/**
 * 图片文件
 */
public class ImageEntity extends MediaEntity {

    private static final long serialVersionUID = -3118329255106941691L;

    public ImageEntity(long id, String name, String path, String type, String uri, long size, long time, int width, int height) {
        super(id, name, path, type, uri, size, time, width, height);
    }
}
