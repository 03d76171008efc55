/*
 * Lays out a RecyclerView as a top-to-bottom list, not reversed.
 */
package cn.quavatro.core.widget.adapter.recycler.manager;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;

/**
 * Vertical list layout for cell adapters.
 */
public class CellLinearLayoutManager extends LinearLayoutManager {

    public CellLinearLayoutManager(Context context) {
        super(context, VERTICAL, false);
    }
}
