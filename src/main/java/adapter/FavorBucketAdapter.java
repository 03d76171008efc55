package adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import smo.edian.yulu.module.bean.common.FavorBucketBean;

/**
 * 收藏夹列表适配器: 每行显示收藏夹名称, 行 id 为收藏夹 id
 */
public class FavorBucketAdapter extends BaseAdapter {

    public final List<FavorBucketBean> data;

    /**
     * A null list becomes an empty one; a given list is kept, not copied.
     */
    public FavorBucketAdapter(List<FavorBucketBean> data) {
        this.data = data == null ? new ArrayList<>() : data;
    }

    public List<FavorBucketBean> getData() {
        return data;
    }

    public List<FavorBucketBean> getItems() {
        return data;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public FavorBucketBean getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return getItem(position).getId();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView view = convertView instanceof TextView ? (TextView) convertView
                : (TextView) LayoutInflater.from(parent.getContext()).inflate(android.R.layout.simple_list_item_1, parent, false);
        view.setText(getItem(position).getName());
        return view;
    }
}
