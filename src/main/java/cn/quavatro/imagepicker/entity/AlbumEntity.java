/*
 * Serializable album record whose identity is its id alone. equals and hashCode ignore name, count
 * and cover, so sets and lists match albums by id. The cover is chosen each time it is read,
 * preferring uri over path.
 */
package cn.quavatro.imagepicker.entity;

import android.net.Uri;
import android.text.TextUtils;

import java.io.File;
import java.io.Serializable;

/**
 * 相册(媒体库的 bucket): id 为 bucket id, 0 为全部; count 小于 0 表示数量未知;
 * path 或 uri 指向相册中的第一个文件, 用作封面
 */
public class AlbumEntity implements Serializable {

    private static final long serialVersionUID = -6266839407400631088L;

    private int id;
    private String name;
    private int count;
    private String path;
    private String uri;

    /**
     * Leaves count at 0 and both path and uri null, so getCoverUri returns null.
     */
    public AlbumEntity(int id, String name) {
        this.id = id;
        this.name = name;
    }

    public AlbumEntity(int id, String name, int count, String path, String uri) {
        this.id = id;
        this.name = name;
        this.count = count;
        this.path = path;
        this.uri = uri;
    }

    public int getCount() {
        return count;
    }

    /**
     * 封面地址: 优先 uri, 否则由 path 转为 file 地址; 都没有时为 null
     */
    public String getCoverUri() {
        if (!TextUtils.isEmpty(uri)) {
            return uri;
        }
        return TextUtils.isEmpty(path) ? null : Uri.fromFile(new File(path)).toString();
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getPath() {
        return path;
    }

    public String getUri() {
        return uri;
    }

    /**
     * Count is the only mutable field, so it can be filled in after the album is created; equality
     * is unaffected.
     */
    public void setCount(int count) {
        this.count = count;
    }

    /**
     * 相同 id 即为同一相册
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        return id == ((AlbumEntity) o).id;
    }

    @Override
    public int hashCode() {
        return id;
    }
}
