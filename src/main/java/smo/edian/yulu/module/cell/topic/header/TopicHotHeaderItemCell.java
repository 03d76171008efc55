/*
 * Binds the hot variant of the topic header, which adds an optional card row and a separate icon
 * for the background. On bind, the background shows the icon when one is given, and otherwise a
 * heavily downscaled avatar. A valid card is revealed with its link, avatar, name and subname, and
 * an invalid one is hidden. The name, the black bold counts, the description and the subscribe
 * state follow the same rules as the plain header. The ViewHolder wires the card's click listener
 * and applies the icon font to the more view once, at creation.
 */
package smo.edian.yulu.module.cell.topic.header;

import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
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

import font.FontHelper;

import router.ClickListeners;

import smo.edian.yulu.R;
import smo.edian.yulu.module.bean.topic.TopicHeaderItemHotBean;

import common.FeedUtils;

public class TopicHotHeaderItemCell extends ItemCell<TopicHeaderItemHotBean, TopicHotHeaderItemCell.ViewHolder> {
    @Override
    public ItemCell.ViewHolder onCreateViewHolder(ViewGroup parent) {
        return new ViewHolder(ViewHolder.inflate(parent, R.layout.cell_item_topic_hot_header_view));
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, TopicHeaderItemHotBean bean, int position) {
        // Without an avatar, fall back to a bundled app resource
        String avatar = TextUtils.isEmpty(bean.getAvatar()) ? "res://" + viewHolder.avatar.getContext().getPackageName() + "/2131558446" : bean.getAvatar();
        // The avatar is used as background only when no icon is given
        if (TextUtils.isEmpty(bean.getIcon())) {
            // The 6 by 16 resize hint makes Fresco decode only a tiny version of the avatar for
            // the background. Passing the old controller lets it be reused across rebinds.
            ImageRequest imageRequest = ImageRequestBuilder.newBuilderWithSource(Uri.parse(avatar)).
                    setResizeOptions(new ResizeOptions(6, 16)).build();
            AbstractDraweeController controller = Fresco.newDraweeControllerBuilder()
                    .setOldController(viewHolder.background.getController())
                    .setImageRequest(imageRequest)
                    .build();
            viewHolder.background.setController(controller);
        } else {
            // An icon URI is loaded as given, without the resize hint.
            viewHolder.background.setImageURI(bean.getIcon());
        }
        // Card content is bound only for a valid card. A hidden card keeps whatever it showed
        // last, which is not displayed while it stays GONE.
        if (bean.isCardValid()) {
            // The card link is stored as a tag under the R.id.url key on the card view. This is
            // the same view that gets the shared ClickListeners listener in the holder
            // constructor.
            viewHolder.card.setTag(R.id.url, bean.getCard_link());
            viewHolder.card.setVisibility(View.VISIBLE);
            // The card avatar uses the URI chosen above, including the bundled fallback when the
            // bean has no avatar.
            viewHolder.avatar.setImageURI(avatar);
            viewHolder.card_name.setText(bean.getCard_name());
            // A missing subname is bound as an empty string, so the text from a previously bound
            // bean does not stay on screen.
            viewHolder.card_subname.setText(TextUtils.isEmpty(bean.getCard_subname()) ? "" : bean.getCard_subname());
        } else {
            viewHolder.card.setVisibility(View.GONE);
        }
        viewHolder.name.setText(bean.getName() + "");
        // Same counts line as the plain header, but both counts also get a black foreground colour
        // on top of bold.
        SpanTextBuilder builder = new SpanTextBuilder(FeedUtils.formatCount(bean.getFans_count()) + "人",
                new ForegroundColorSpan(Color.BLACK), new StyleSpan(Typeface.BOLD), new RelativeSizeSpan(1.0f))
                .append(" 订阅    ").appendStyled(FeedUtils.formatCount(bean.getCount()) + "篇",
                        new ForegroundColorSpan(Color.BLACK), new StyleSpan(Typeface.BOLD), new RelativeSizeSpan(1.0f))
                .append(" 投稿");
        viewHolder.subname.setText(builder);
        // Visibility is set in both branches because recycled holders may carry the state of an
        // earlier bean.
        if (TextUtils.isEmpty(bean.getText())) {
            viewHolder.text.setVisibility(View.GONE);
        } else {
            viewHolder.text.setVisibility(View.VISIBLE);
            viewHolder.text.setText(bean.getText());
        }
        FeedUtils.bindSubscribeState(viewHolder.btn, bean.isFans());
    }

    public static class ViewHolder extends ItemCell.ViewHolder {
        SimpleDraweeView background;
        SimpleDraweeView avatar;
        TextView name;
        TextView subname;
        TextView btn;
        TextView text;
        View card;
        TextView card_name;
        TextView card_subname;

        public ViewHolder(View itemView) {
            super(itemView);
            this.background = itemView.findViewById(R.id.background);
            this.avatar = itemView.findViewById(R.id.avatar);
            this.name = itemView.findViewById(R.id.name);
            this.subname = itemView.findViewById(R.id.subname);
            this.btn = itemView.findViewById(R.id.btn);
            this.text = itemView.findViewById(R.id.text);
            this.card = itemView.findViewById(R.id.card);
            this.card_name = itemView.findViewById(R.id.card_name);
            this.card_subname = itemView.findViewById(R.id.card_subname);
            // Attaches the shared ClickListeners instance once here, so binding only has to update
            // the card's url tag.
            card.setOnClickListener(ClickListeners.getInstance());
            // The more view is not kept as a field; it only needs the iconfont typeface applied
            // once, when the holder is created.
            FontHelper.getInstance().applyFont((TextView) itemView.findViewById(R.id.more), "iconfont");
        }

        /**
         * Exposes the subscribe button to code outside the holder, since the field is
         * package-private.
         */
        public TextView getBtn() {
            return btn;
        }
    }
}
