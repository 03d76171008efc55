/*
 * Draws a horizontal album navigator on a canvas: each item shows a cached cover thumbnail and its
 * shortened name, and an indicator bar slides between the selected and current items. measureItem
 * fills the titles map that drawItem reads, while onItemAttach starts background thumbnail loads
 * that land in bitmapCache and trigger a redraw, and onItemDetach cancels them. One Paint and one
 * RectF are shared by all drawing, so each step restores the paint state it changes.
 */
package ui.picker;

import android.animation.ArgbEvaluator;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.TextUtils;
import android.util.LruCache;

import androidx.annotation.FloatRange;
import androidx.annotation.NonNull;

import app.net.rx.WeakRefObserver;

import image.ThumbnailMapFunction;

import cn.quavatro.core.widget.navigator.NavigatorView;
import smo.edian.yulu.R;
import cn.quavatro.imagepicker.entity.AlbumEntity;

import app.AppContext;

import io.reactivex.Observable;

import app.util.DensityUtils;


import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class NavigatorBucketAdapter extends NavigatorView.Adapter<AlbumEntity> {

    public final List<AlbumEntity> items = new ArrayList<>();
    public final int thumbSize = DensityUtils.dp(80);
    public final int indicatorHeight = DensityUtils.dp(2.6f);
    /**
     * Every measureItem call returns this same array instance.
     */
    public final float[] indicatorSizes = new float[]{DensityUtils.dp(92f),DensityUtils.dp(128f)};
    /**
     * Capacity is in bytes because sizeOf counts bitmap bytes: 2 × 1024 × 1024 = 2 MiB of
     * thumbnails.
     */
    public final BitmapCache bitmapCache = new BitmapCache(1024*1024*2);
    public final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Pending cover load per position, kept so it can be disposed on detach or re-attach.
     */
    public final Map<Integer,CoverLoadCallback> loadTasks = new HashMap<>();
    /**
     * Shortened names by item order, written in measureItem and read in drawItem.
     */
    public final Map<Integer,String> titles = new HashMap<>();
    public final RectF rect = new RectF();
    public final ArgbEvaluator colorEvaluator = new ArgbEvaluator();
    public int selectedColor = AppContext.getColor(R.color.colorTitleText);
    public int normalColor = AppContext.getColor(R.color.colorHint);
    public NavigatorBucketAdapter() {
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setColor(Color.BLACK);
        paint.setTextSize( DensityUtils.sp(13f));
        paint.setStyle(Paint.Style.FILL);
    }

    public static BitmapCache getBitmapCache(NavigatorBucketAdapter adapter) {
        return adapter.bitmapCache;
    }

    @Override
    public int getCount() {
        return items.size();
    }


    @Override
    public void onItemAttach(int position) {
        AlbumEntity entity = getItem(position);
        String cover = entity!=null?entity.getCoverUri():null;
        // No load starts for an item with no cover or whose cover is already cached.
        if(TextUtils.isEmpty(cover) || bitmapCache.get(cover) != null){
            return;
        }
        CoverLoadCallback runnable = loadTasks.get(position);
        // An earlier load for the same position is disposed first, so only the newest callback is
        // kept for that slot.
        if(runnable != null){
            runnable.dispose();
        }
        runnable = new CoverLoadCallback(this,cover);
        loadTasks.put(position,runnable);
        // Decoding to thumbSize runs on an IO thread; the bitmap arrives on the main thread, where
        // the callback caches it and redraws.
        Observable.just(cover)
                .subscribeOn(Schedulers.io())
                .map(new ThumbnailMapFunction(thumbSize))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(runnable);
    }

    @Override
    public void onItemDetach(int position) {
        CoverLoadCallback runnable = loadTasks.remove(position);
        if(runnable != null){
            runnable.dispose();
        }
    }

    @Override
    public void drawIndicator(@NonNull Canvas canvas, @NonNull int position, int order, int total, RectF rectF, RectF selectedRectF, float[] range, float[] indicatorRect, @FloatRange(from = 0, to = 1) float selected) {
        if(selectedRectF == null){
            selectedRectF = rectF;
        }
        rect.set(0,0,thumbSize,indicatorHeight*2);
        // The bar's centre moves from the selected item's centre toward this item's by the
        // fraction selected; e.g. centres 100 and 300 with selected 0.5 give 200. Its top is at
        // rectF.height() minus indicatorHeight, so only the upper half of its double height lies
        // within the item's height.
        rect.offset(selectedRectF.centerX() + (rectF.centerX()-selectedRectF.centerX())* selected - rect.width() / 2,rectF.height() - indicatorHeight);
        paint.setColor(selectedColor);
        canvas.drawRoundRect(rect,indicatorHeight/2, indicatorHeight/2,paint);
    }

    @Override
    public void drawItem(@NonNull Canvas canvas, @NonNull int position, int order, RectF rectF, float[] prevRange, @FloatRange(from = 0, to = 1) float selected) {
        // Items are looked up by order, not position, as are the titles.
        AlbumEntity entity = getItem(order);
        Bitmap bitmap = getCachedBitmap(entity.getCoverUri());
        if(bitmap != null){
            // Centres the thumbnail in a square of side prevRange[0] starting at rectF.left; e.g.
            // prevRange[0] 120 with thumbSize 80 gives a 20-pixel inset on both axes.
            rect.set(rectF.left + (prevRange[0] - thumbSize)/2,(prevRange[0]- thumbSize)/2,0,0);
            rect.right = rect.left + thumbSize;
            rect.bottom = rect.top + thumbSize;
            // Alpha runs from 67 when unselected to 255 when fully selected, then is reset for
            // later drawing.
            paint.setAlpha(67 + (int)(188*selected));
            canvas.drawBitmap(bitmap,rect.left,rect.top,paint);
            paint.setAlpha(255);
        }

        // Uses the shortened title from measureItem if there is one, else the raw name, else an
        // empty string.
        String name = titles.get(order);
        if(TextUtils.isEmpty(name)){
            name = entity.getName()==null?"":entity.getName();
        }

        paint.setColor((Integer)colorEvaluator.evaluate(selected,normalColor,selectedColor));
        // Thickens the text with selection: stroke 0 when unselected, textSize/28 when fully
        // selected.
        paint.setStrokeWidth(paint.getTextSize()/28*selected);
        paint.setStyle(Paint.Style.FILL_AND_STROKE);
        // Horizontally centred because the paint aligns text to CENTER; the baseline sits 1.2 text
        // sizes above the item's height.
        canvas.drawText(name,0,name.length(),rectF.centerX(),rectF.height()-paint.getTextSize()*1.2f,paint);
        paint.setStyle(Paint.Style.FILL);
    }

    @Override
    public float[] measureItem(@NonNull int position, int order) {
        AlbumEntity entity = getItem(order);
        if(entity!=null&&entity.getName()!=null){
            String name = entity.getName();
            titles.put(order,ellipsize(thumbSize,name));
        }

        return indicatorSizes;
    }

    public final String ellipsize(float width, String name) {
        // Names of six characters or fewer come back unchanged; otherwise the first prefix wider
        // than width is cut back two characters and given "...", e.g. if the first 10 characters
        // are too wide the result is 8 characters plus "...".
        for (int i = 6; i < name.length(); i++) {
            if(paint.measureText(name,0,i) > width){
                name = name.substring(0,i-2) + "...";
                return name;
            }
        }
        return name;
    }

    public List<AlbumEntity> getItems() {
        return items;
    }

    @Override
    public AlbumEntity getItem(int position) {
        return items.get(position);
    }

    public final Bitmap getCachedBitmap(String cover){
        if(TextUtils.isEmpty(cover)){
            return null;
        }
        return bitmapCache.get(cover);
    }

    /**
     * Replaces the contents, then reports the data change and redraws.
     */
    public void setItems(Collection<? extends AlbumEntity> items){
        this.items.clear();
        this.items.addAll(items);
        notifyDataChanged();
        invalidate();
    }


    public static class CoverLoadCallback extends WeakRefObserver<NavigatorBucketAdapter,Bitmap> {

        public final String url;
        public CoverLoadCallback(NavigatorBucketAdapter target, String url) {
            super(target);
            this.url = url;
        }

        @Override
        public void onErrorWithTarget(@NonNull NavigatorBucketAdapter target, Throwable t) {

        }

        @Override
        public void onNextWithTarget(@NonNull NavigatorBucketAdapter target, Bitmap value) {
            // Caches the thumbnail under its cover URI and redraws so drawItem can find it.
            NavigatorBucketAdapter.getBitmapCache(target).put(url,value);
            target.invalidate();
        }
    }

    public static class BitmapCache extends LruCache<String,Bitmap> {

        public BitmapCache(int maxSize) {
            super(maxSize);
        }

        @Override
        public void entryRemoved(boolean evicted, String key, Bitmap oldValue, Bitmap newValue) {
            // Recycles a bitmap once it leaves the cache through eviction or replacement, unless
            // the same bitmap was put back, so cached bitmaps are fetched again for each draw
            // instead of being held.
            if(oldValue!=null&&!oldValue.isRecycled()&&oldValue!=newValue){
                oldValue.recycle();
            }
        }

        @Override
        public int sizeOf(String key, Bitmap value) {
            return value==null?1:value.getByteCount();
        }
    }
}
