package adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * 九宫格布局的适配器: GridNineLayout 移除子视图前会把它们交回 recycleView
 *
 * @param <T> 格子的数据类型
 */
public abstract class GridAdapter<T> extends BaseAdapter {

    /**
     * Called for each child the layout removes, with its index in the layout. Does nothing here.
     */
    public void recycleView(ViewGroup parent, int position, View view) {
    }

    /**
     * Replaces the items. Adapters whose items can be replaced override it; here it does nothing.
     */
    public void setItems(List<T> items) {
    }

    public void updateData(List<T> items) {
        setItems(items);
    }
}
