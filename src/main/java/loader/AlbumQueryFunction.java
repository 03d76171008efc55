/*
 * RxJava function that turns a media-store selection string into a list of albums, using a new
 * MediaQuery on every call.
 */
package loader;

import app.media.MediaQuery;

import cn.quavatro.imagepicker.entity.AlbumEntity;

import io.reactivex.functions.Function;

import java.util.List;

/**
 * 按查询条件列出媒体库中的相册, 返回的列表可以修改
 */
public class AlbumQueryFunction implements Function<String, List<AlbumEntity>> {

    @Override
    public List<AlbumEntity> apply(String selection) {
        return new MediaQuery().listAlbums(selection);
    }
}
