/*
 * Shows one ImageBean as a full-width image whose height follows its content. The holder is a bare
 * ImageView created by the shared ImageLoader. Binding stores the item URL on the view and asks
 * the loader to load the icon URI with the bean's aspect ratio and GIF flag.
 */
package cn.quavatro.core.component.cell;

import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import cn.quavatro.core.BaseApplication;
import smo.edian.yulu.R;
import cn.quavatro.core.bean.common.ImageBean;
import cn.quavatro.core.widget.adapter.cell.ItemCell;

import router.ClickListeners;

import loader.ImageLoader;

//数据项是单张图片
public class ImageItemCell extends ItemCell<ImageBean,ImageItemCell.ViewHolder> {


    public static class ViewHolder extends ItemCell.ViewHolder {

        public ImageView imageView;

        public ViewHolder(ImageView imageView) {
            super(imageView);
            this.imageView = imageView;
            this.imageView.setOnClickListener(ClickListeners.defaultListener());
        }
    }

	/**
	 * Read from the application instance when the cell is constructed, so the application must
	 * already exist by then.
	 */
	public final ImageLoader imageLoader = BaseApplication.getInstance().getImageLoader();
	public  int placeholderRes = -1;

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, ImageBean item, int position) {
        // Keeps the URL as a view tag under R.id.url, so code holding only the view can read it.
        holder.imageView.setTag(R.id.url,item.getUrl());
        imageLoader.loadImage(holder.imageView, item.getIconUri(), item.getAspectRatio(), item.isGif());
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent) {
		ImageView imageView = imageLoader.createImageView(parent,-1,-2,-1.0f,placeholderRes);
		imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		return new ImageItemCell.ViewHolder(imageView);
    }
}
