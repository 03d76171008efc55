/*
 * Video record that stores a duration besides the MediaEntity fields. Equality still comes from
 * MediaEntity, so two videos with the same id match whatever their durations.
 */
package cn.quavatro.imagepicker.entity;

/**
 * 视频文件, duration 为时长(毫秒)
 */
public class VideoEntity extends MediaEntity {

    private static final long serialVersionUID = -2495810705997150861L;

    private long duration;

    public VideoEntity(long id, String name, String path, String type, String uri, long size, long time, int width, int height, long duration) {
        super(id, name, path, type, uri, size, time, width, height);
        this.duration = duration;
    }
}
