/*
 * Binds a topic header row: the cell inflates the header layout, then fills it from a
 * TopicHeaderItemBean on each bind. One avatar URI feeds both a heavily downscaled background
 * image and the avatar view. The name and a two-part counts line are set as text, the description
 * is shown or hidden, and the subscribe button is styled from the fan flag. The nested ViewHolder
 * looks up its child views once at creation, so each bind only assigns content.
 */
package smo.edian.yulu.module.cell.topic.header;

import android.graphics.Typeface;
import android.net.Uri;
import android.text.TextUtils;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.quavatro.core.widget.adapter.cell.ItemCell;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

import span.SpanTextBuilder;

import smo.edian.yulu.R;
import smo.edian.yulu.module.bean.topic.TopicHeaderItemBean;

import common.FeedUtils;

public class TopicHeaderItemCell extends ItemCell<TopicHeaderItemBean, TopicHeaderItemCell.ViewHolder> {
    @Override
    public ItemCell.ViewHolder onCreateViewHolder(ViewGroup parent) {
        return new ViewHolder(ViewHolder.inflate(parent,R.layout.cell_item_topic_header_view));
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, TopicHeaderItemBean bean, int position) {
        // Without an avatar, fall back to a bundled app resource
        String avatar = TextUtils.isEmpty(bean.getAvatar()) ?
                "res://"+viewHolder.name.getContext().getPackageName() + "/2131558446":
                bean.getAvatar();
        // Asks Fresco to decode the avatar at roughly 6 by 16 pixels, so the background view gets
        // a very coarse copy of the avatar image.
        ImageRequest imageRequest = ImageRequestBuilder.newBuilderWithSource(Uri.parse(avatar)).
                setResizeOptions(new ResizeOptions(6,16)).build();
        // Passing the old controller lets Fresco reuse it when the holder is rebound, instead of
        // starting from a fresh controller each time.
        AbstractDraweeController controller = Fresco.newDraweeControllerBuilder()
                .setOldController(viewHolder.background.getController())
                .setImageRequest(imageRequest)
                .build();
        viewHolder.background.setController(controller);
        viewHolder.avatar.setImageURI(avatar);
        viewHolder.name.setText(bean.getName()+"");
        // Builds text of the form count 人 订阅 count 篇 投稿. Both counts go through
        // FeedUtils.formatCount and are bold, and the 1.0 relative size leaves their size
        // unchanged.
        SpanTextBuilder builder = new SpanTextBuilder(FeedUtils.formatCount(bean.getFans_count())+"人",
                new StyleSpan(Typeface.BOLD),new RelativeSizeSpan(1.0f))
                .append(" 订阅    ").appendStyled(FeedUtils.formatCount(bean.getCount())+"篇",
                        new StyleSpan(Typeface.BOLD),new RelativeSizeSpan(1.0f))
                .append(" 投稿");
        viewHolder.subname.setText(builder);
        // Visibility is set in both branches because holders are recycled. Without this, a row
        // with no text could keep the text and visibility of an earlier bean.
        if(TextUtils.isEmpty(bean.getText())){
            viewHolder.text.setVisibility(View.GONE);
        }else{
            viewHolder.text.setVisibility(View.VISIBLE);
            viewHolder.text.setText(bean.getText());
        }
        // The button's look follows the bean's isFans flag, and the styling itself is done by
        // FeedUtils.
        FeedUtils.bindSubscribeState(viewHolder.btn,bean.isFans());
    }

    public static class ViewHolder extends ItemCell.ViewHolder {
        SimpleDraweeView background;
        SimpleDraweeView avatar;
        TextView name;
        TextView subname;
        TextView btn;
        TextView text;

        public ViewHolder(View itemView) {
            super(itemView);
            this.background = itemView.findViewById(R.id.background);
            this.avatar = itemView.findViewById(R.id.avatar);
            this.name = itemView.findViewById(R.id.name);
            this.subname = itemView.findViewById(R.id.subname);
            this.btn = itemView.findViewById(R.id.btn);
            this.text = itemView.findViewById(R.id.text);
        }

        /**
         * Exposes the subscribe button to code outside the holder, since the field itself is
         * package-private.
         */
        public TextView getBtn() {
            return btn;
        }
    }
}
