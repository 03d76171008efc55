/*
 * Loads one page of media-store files on the io scheduler and hands the result to LoadCallback on
 * the main thread. queryPage turns the rows into a ResultItemsModel for the shared DataLoader
 * flow.
 */
package mediadata;

import android.provider.MediaStore;

import app.media.MediaQuery;

import cn.quavatro.core.bean.ResultItemsModel;
import cn.quavatro.imagepicker.entity.MediaEntity;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;

import loader.DataLoadListener;
import loader.DataLoader;

/**
 * 媒体选择的分页加载: path 为 MediaStore 查询条件, 每页 PAGE_SIZE 个文件, 新的在前
 */
public class MediaDataLoader extends DataLoader {

    public static final int PAGE_SIZE = 60;

    public MediaDataLoader(DataLoadListener listener) {
        super(listener);
    }

    @Override
    public void requestData(boolean reset, String path, int page, String base, boolean forceUpdate, int order, String params) {
        // just(page) moves the query into map, so it runs on the io thread chosen by subscribeOn.
        Observable.just(page)
                .subscribeOn(Schedulers.io())
                .map(p -> queryPage(path, p))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new LoadCallback(this, reset, path, page, base, forceUpdate, order, params));
    }

    /**
     * 查到文件时 code 为 0, 没有时为 1; 满一页时认为还有更多
     */
    private static ResultItemsModel queryPage(String selection, int page) {
        // The offset is page times PAGE_SIZE: page 2 skips 120 rows and reads the next 60, newest
        // id first.
        ArrayList<MediaEntity> list = new MediaQuery().listMedia(selection, MediaStore.Files.FileColumns._ID + " DESC", PAGE_SIZE, page * PAGE_SIZE);
        ResultItemsModel model = new ResultItemsModel();
        model.setCode(list.isEmpty() ? 1 : 0);
        model.setBase("");
        // A page of exactly 60 files reports more data even when none remains; the next page then
        // comes back empty with code 1.
        model.setHasData(list.size() >= PAGE_SIZE);
        model.setData(new ArrayList<>(list));
        return model;
    }
}
