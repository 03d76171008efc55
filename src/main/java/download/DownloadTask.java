/*
 * Serializable description of one download: type code, source url and optional title. Its id is
 * derived from the url.
 */
package download;

import java.io.Serializable;

import app.util.CryptoHash;

/**
 * 一个下载任务. type: 1 安装包(下载完成后打开安装), 2 图片, 5 视频(图片与视频保存到相册), 其它为普通文件
 */
public class DownloadTask implements Serializable {

    /**
     * A fixed serialVersionUID keeps serialized tasks readable while the class shape stays
     * compatible.
     */
    private static final long serialVersionUID = 3916502847513870121L;

    private final int type;
    private final String url;
    private final String title;

    public DownloadTask(int type, String url) {
        // Title is null for tasks built with this constructor.
        this(type, url, null);
    }

    public DownloadTask(int type, String url, String title) {
        this.type = type;
        this.url = url;
        this.title = title;
    }

    public int getType() {
        return type;
    }

    public String getUrl() {
        return url;
    }

    public String getTitle() {
        return title;
    }

    /**
     * 任务 id: 下载地址的摘要
     */
    public String getId() {
        // Hashes the url, so two tasks for the same url share one id whatever their type or title.
        return CryptoHash.hash(url);
    }
}
