/*
 * List adapter that shows albums as rows with a cover image, a name and an item count. Rows are
 * recycled through a ViewHolder kept as the row's tag, and the cover ImageView is made by the
 * image loader and placed in the row's frame only when a row is first inflated. A null album list
 * becomes an empty one, so items is never null.
 */
package ui.picker;

import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import smo.edian.yulu.R;
import cn.quavatro.imagepicker.entity.AlbumEntity;

import loader.ImageLoader;
import loader.ImageLoaderProvider;

import java.util.ArrayList;
import java.util.List;

public class BucketAdapter extends BaseAdapter implements ImageLoaderProvider {

    @NonNull
    public final List<AlbumEntity> items;
    @Nullable
    public LayoutInflater inflater;

    public BucketAdapter(List<AlbumEntity> items) {
        this.items = items==null?new ArrayList<>():items;
    }

    public AlbumEntity getItem(int position) {
        return items.get(position);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids shift when the list changes.
        return position;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        ImageLoader imageLoader = getImageLoader();
        if (convertView == null) {
            if(inflater == null){
                inflater = LayoutInflater.from(parent.getContext());
            }
            ViewGroup view = (ViewGroup) inflater.inflate(R.layout.image_picker_item_select_bucket,parent,false);
            holder = new ViewHolder(view);
            // Runs only for newly inflated rows; recycled rows keep the cover view created here.
            holder.bindCover(imageLoader);
            holder.root.setTag(holder);
        } else {
            holder = (ViewHolder)convertView.getTag();
        }

        final AlbumEntity entity = getItem(position);
        if(!TextUtils.isEmpty(entity.getCoverUri())){
            imageLoader.load(holder.cover,150,150,Uri.parse(entity.getCoverUri()));
        } else if(holder.cover != null){
            holder.cover.setImageDrawable(null);
        }
        // Falls back to a fixed title when the name is empty and appends the count only when
        // positive; e.g. name "Camera" with count 12 gives "Camera (12)", with count 0 just
        // "Camera".
        holder.title.setText((TextUtils.isEmpty(entity.getName())?"我的相册": entity.getName())+ (entity.getCount()>0?" ("+ entity.getCount()+")":""));
        return holder.root;
    }


    public static class ViewHolder{
        public View root;
        public FrameLayout frame;
        public ImageView cover;
        public TextView title;
        public ViewHolder(View root){
            this.root = root;
            this.frame = root.findViewById(R.id.frame);
            this.title = root.findViewById(R.id.text);
        }

        /**
         * Replaces anything already in the frame with a fresh 150×150 cover view at index 0 that
         * fills the frame; with no loader, cover stays null.
         */
        public void bindCover(ImageLoader imageLoader){
            if(imageLoader == null){
                return;
            }
            if(frame.getChildCount()>0){
                frame.removeAllViews();
            }
            this.cover = imageLoader.createImageView(frame,150,150,1);
            frame.addView(cover,0,new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }

}
