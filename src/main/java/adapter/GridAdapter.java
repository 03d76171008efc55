package adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

/**
 * 九宫格布局的适配器: GridNineLayout 移除子视图前会把它们交回 recycleView
 */
public abstract class GridAdapter extends BaseAdapter {

    /**
     * Called for each child the layout removes, with its index in the layout. Does nothing here.
     */
    public void recycleView(ViewGroup parent, int position, View view) {
    }
}
