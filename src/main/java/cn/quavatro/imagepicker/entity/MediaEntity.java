/*
 * Serializable media record built once through the constructor and read through getters. Equality
 * needs the same concrete class and the same id, so name, path, size and the other fields may
 * differ between equal records.
 */
package cn.quavatro.imagepicker.entity;

import java.io.Serializable;

/**
 * 媒体库中的一个文件. Android Q 及以上用 uri 访问, 以下用 path 访问; type 为 mime 类型
 */
public class MediaEntity implements Serializable {

    private static final long serialVersionUID = -3642514654060312419L;

    private long id;
    private String name;
    private String path;
    private String type;
    private String uri;
    private long size;
    private long time;
    private int width;
    private int height;

    /**
     * Every field is set only here; no setters exist, so a record keeps these values for its
     * lifetime.
     */
    public MediaEntity(long id, String name, String path, String type, String uri, long size, long time, int width, int height) {
        this.id = id;
        this.name = name;
        this.path = path;
        this.type = type;
        this.uri = uri;
        this.size = size;
        this.time = time;
        this.width = width;
        this.height = height;
    }

    public int getHeight() {
        return height;
    }

    public long getId() {
        return id;
    }

    public String getPath() {
        return path;
    }

    public long getSize() {
        return size;
    }

    public String getType() {
        return type;
    }

    public String getUri() {
        return uri;
    }

    public int getWidth() {
        return width;
    }

    /**
     * 同一类型且媒体库id相同即为同一文件, 经序列化传递后仍能在选中列表中找到
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        return id == ((MediaEntity) o).id;
    }

    @Override
    public int hashCode() {
        // Folds the 64-bit id into an int the same way Long.hashCode does, consistent with equals
        // comparing only id.
        return (int) (id ^ (id >>> 32));
    }
}
