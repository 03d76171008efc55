/*
 * Binds a BannerBean to a full-width looping pager with a worm indicator. Each holder builds its
 * pager, indicator and BannerPagerAdapter once, at creation. onBindViewHolder sets the indicator's
 * page count and hands the banner list to setItems, which replaces the adapter contents and jumps
 * to a start page. Auto-play is switched on in attached and off in detached, so it runs only while
 * the holder is attached.
 */
package cn.quavatro.core.component.cell;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import smo.edian.yulu.R;
import cn.quavatro.core.bean.banner.BannerBean;
import cn.quavatro.core.bean.banner.BannerItemBean;
import cn.quavatro.core.widget.adapter.cell.ItemCell;
import cn.quavatro.core.widget.indicator.WormIndicatorView;
import cn.quavatro.core.widget.loopview.LoopViewPager;
import cn.quavatro.core.widget.loopview.adapter.BannerPagerAdapter;

import java.util.ArrayList;

//数据项是banner的切换图片集合
public class BannerItemCell extends ItemCell<BannerBean,BannerItemCell.ViewHolder> {

	/**
	 * Last bound position, stored on the cell and shared by all its holders. Rebinding the same
	 * position while the holder already shows the same banners is skipped, so the pager is not
	 * reset to its start page.
	 */
	public int boundPosition = -1;

	public static class ViewHolder extends ItemCell.ViewHolder {

		public WormIndicatorView indicator;
		public LoopViewPager viewPager;

		public ViewHolder(@NonNull ViewGroup parent, int layoutRes) {
			super(inflate(parent,layoutRes));
			viewPager = itemView.findViewById(R.id.viewPager);
			indicator = itemView.findViewById(R.id.indicator);
			viewPager.setPageTransformer(false,BannerItemCell.ViewHolder::applyPageTransform);
			indicator.setViewPager(viewPager);
			viewPager.setAdapter(new BannerPagerAdapter());
		}

		public static void applyPageTransform(View page, float position) {
			page.setScaleY(0.9999f);
		}

		@Override
		public boolean isSpanFull() {
			return true;
		}

		@Override
		public void attached() {
			// Re-selects the current page and requests a layout after the holder is reattached.
			viewPager.getPlayHander().setAutoPlay(true);
			if(viewPager.getCurrentItem() > -1){
				viewPager.setCurrentItem(viewPager.getCurrentItem());
			}
			viewPager.requestLayout();
		}

		@Override
		public void detached() {
			viewPager.getPlayHander().setAutoPlay(false);
		}

		/**
		 * Clears before adding, so items from the previously bound banner never remain. A null or
		 * empty list leaves the adapter empty and no start page is set.
		 */
		public void setItems(ArrayList<BannerItemBean> list) {
			BannerPagerAdapter adapter = (BannerPagerAdapter) viewPager.getAdapter();
			if (adapter == null) {
				return;
			}
			adapter.getItems().clear();
			if(list != null && list.size() > 0){
				adapter.getItems().addAll(list);
			}
			adapter.notifyDataSetChanged();
			// The start page is 20 % size + 20: 3 items give 22, 4 items give 20 and 7 items give
			// 26.
			if (adapter.getCount() > 0) {
				// 从靠后的位置开始，便于向前循环滑动
				viewPager.setCurrentItem(20 % list.size() + 20);
			}
		}
	}

	@Override
	public void onBindViewHolder(BannerItemCell.ViewHolder holder, BannerBean item, int position) {
		// Skips only when all of these hold: the position equals the last bound one, the adapter's
		// items equal the new banner list element by element (List.equals), and the adapter has at
		// least one page. Otherwise the holder is rebound and the pager jumps back to its start
		// page.
		if(boundPosition == position && holder.viewPager.getAdapter() instanceof BannerPagerAdapter
				&& ((BannerPagerAdapter) holder.viewPager.getAdapter()).getItems().equals(item.getItemBeans())
				&& holder.viewPager.getAdapter().getCount() > 0){
			return;
		}
		boundPosition = position;
		// The page count is 0 for a null banner list.
		holder.indicator.setPageCount(item.getItemBeans() == null ? 0 : item.getItemBeans().size(), 0);
		holder.setItems(item.getItemBeans());
	}

	@NonNull
	@Override
	public BannerItemCell.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent) {
		return new BannerItemCell.ViewHolder(parent,R.layout.cell_item_banner_view);
	}
}
