/*
 * Shows image previews as pager pages, and only image entries from the given media list are kept.
 * createView builds each page holder with the preview loader taken from the application's resource
 * cache. The loader makes the page view, and bindItem later asks that same loader to display the
 * item's URI. Each holder keeps its own loader reference, so binding never looks up the cache
 * again.
 */
package cn.quavatro.imagepicker.adapter;

import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import cn.quavatro.core.BaseApplication;
import cn.quavatro.core.widget.adapter.viewpager.CachePagerAdapter;
import cn.quavatro.imagepicker.entity.ImageEntity;
import cn.quavatro.imagepicker.entity.MediaEntity;

import loader.ImageLoaderProvider;
import image.PreviewImageLoader;

import java.util.List;

public class ImagePreviewAdapter  extends CachePagerAdapter<ImageEntity, ImagePreviewAdapter.PreviewViewHolder> implements ImageLoaderProvider {

    public ImagePreviewAdapter(List<MediaEntity> entities){
        super();
        // A null or empty list leaves the page list empty, and null entries or non-image entries
        // are skipped one by one.
        if(entities != null && entities.size() > 0){
            for(MediaEntity entity : entities){
                if(entity != null && entity instanceof ImageEntity){
                    this.getItems().add((ImageEntity) entity);
                }
            }
        }
    }

    @Override
    public void bindItem(PreviewViewHolder holder, ImageEntity item, int position) {
        if(!TextUtils.isEmpty(item.getUri())){
            // Items with an empty URI are left unbound. The last argument is true when the type
            // string contains "gif", for example "image/gif".
            holder.imageLoader.display(Uri.parse(item.getUri()),-1,-1, item.getType().contains("gif"));
        }
    }

    @Override
    public PreviewViewHolder createView(LayoutInflater inflater, ViewGroup container,String type) {
        return new PreviewViewHolder(BaseApplication.getInstance().getResourceCache().getPreviewLoader(), container);
    }

    public static class PreviewViewHolder extends CachePagerAdapter.PageHolder{
        public PreviewImageLoader imageLoader;
        public PreviewViewHolder(PreviewImageLoader imageLoader, ViewGroup parent) {
            // The page view must be handed to super before any field can be set, so it is made
            // inline from the loader argument. A null loader gives a null page view.
            super(imageLoader == null ? null : imageLoader.createView(parent,-1,-1));
            this.imageLoader = imageLoader;
        }
    }
}
