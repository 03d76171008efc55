package adapter;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.view.SimpleDraweeView;

import common.FeedUtils;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import smo.edian.yulu.module.bean.common.Icon;

/**
 * 九宫格图片适配器: 每格一张图片, GIF 与长图带角标
 */
public class IconAdapter extends GridAdapter<Icon> {

    public final List<Icon> items = new ArrayList<>();
    public final LinkedList<View> recycled = new LinkedList<>();

    /**
     * The icons are copied, so a later setItems never changes the caller's list.
     */
    public IconAdapter(List<Icon> icons) {
        if (icons != null) {
            items.addAll(icons);
        }
    }

    public List<Icon> getItems() {
        return items;
    }

    public List<Icon> getIcons() {
        return items;
    }

    @Override
    public void setItems(List<Icon> icons) {
        items.clear();
        if (icons != null) {
            items.addAll(icons);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Icon getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public void recycleView(ViewGroup parent, int position, View view) {
        if (view instanceof IconCell) {
            recycled.add(view);
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        IconCell cell = convertView instanceof IconCell ? (IconCell) convertView : (IconCell) recycled.poll();
        if (cell == null) {
            cell = new IconCell(parent.getContext());
        }
        Icon icon = getItem(position);
        // A single image keeps its own shape; in a grid every cell is square.
        cell.ratio = getCount() == 1 && icon.getW() > 0 && icon.getH() > 0 ? Math.max(0.5f, Math.min(2f, (float) icon.getW() / icon.getH())) : 1f;
        cell.image.setImageURI(FeedUtils.getImageUrl(icon.getUrl(), getCount() == 1 ? FeedUtils.IMAGE_MEDIUM : FeedUtils.IMAGE_SMALL));
        FeedUtils.bindGifOrLongImageTag(cell.tag, icon);
        return cell;
    }

    /**
     * One grid cell: the image with the tag in its lower right corner. GridNineLayout measures a
     * lone child with an AT_MOST square, so the cell takes the full width (or height, for a tall
     * image) and the other side from the ratio.
     */
    public static class IconCell extends FrameLayout {
        public final SimpleDraweeView image;
        public final TextView tag;
        public float ratio = 1f;

        public IconCell(Context context) {
            super(context);
            image = new SimpleDraweeView(context);
            image.getHierarchy().setActualImageScaleType(ScalingUtils.ScaleType.CENTER_CROP);
            image.setBackgroundColor(0xFFF2F2F2);
            addView(image, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

            tag = new TextView(context);
            tag.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
            tag.setTextColor(Color.WHITE);
            tag.setBackgroundColor(0x66000000);
            int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3, context.getResources().getDisplayMetrics());
            tag.setPadding(padding, 0, padding, 0);
            tag.setVisibility(GONE);
            addView(tag, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.RIGHT | Gravity.BOTTOM));
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            int width = MeasureSpec.getSize(widthMeasureSpec);
            int height = MeasureSpec.getSize(heightMeasureSpec);
            if (MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.EXACTLY || MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY) {
                if (ratio >= 1f) {
                    height = (int) (width / ratio);
                } else {
                    width = (int) (height * ratio);
                }
            }
            super.onMeasure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        }
    }
}
