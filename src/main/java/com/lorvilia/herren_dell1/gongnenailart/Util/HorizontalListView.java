/*
 * Lays every adapter view into one horizontal LinearLayout inside the scroll view. It rebuilds
 * that row from scratch whenever the adapter is set or reports a change. Each view gets its own
 * click handler, which forwards that view's position and item id to the item-click listener.
 */
package com.lorvilia.herren_dell1.gongnenailart.Util;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;

/**
 * A horizontal strip of the adapter's views that scrolls sideways. A tap on a view is handed to
 * the OnItemClickListener with the view's position.
 */
public class HorizontalListView extends HorizontalScrollView {

    private LinearLayout ll_items;
    private ListAdapter adapter;
    private AdapterView.OnItemClickListener onItemClickListener;

    /**
     * Both a change and an invalidation trigger a full rebuild; no view is reused.
     */
    private DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            fill();
        }

        @Override
        public void onInvalidated() {
            fill();
        }
    };

    public HorizontalListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        ll_items = new LinearLayout(context);
        ll_items.setOrientation(LinearLayout.HORIZONTAL);
        addView(ll_items);
    }

    /**
     * Stops observing the old adapter before the swap, so its later changes no longer rebuild this
     * strip; a null adapter just empties the strip.
     */
    public void setAdapter(ListAdapter adapter) {
        if (this.adapter != null) {
            this.adapter.unregisterDataSetObserver(observer);
        }
        this.adapter = adapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(observer);
        }
        fill();
    }

    public ListAdapter getAdapter() {
        return adapter;
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    private void fill() {
        ll_items.removeAllViews();
        if (adapter == null) {
            return;
        }
        for (int i = 0; i < adapter.getCount(); i++) {
            // Copied into a final local so that each click handler keeps its own index.
            final int position = i;
            // convertView is null, so the adapter creates a fresh view for every item, not only
            // for the visible ones.
            final View child = adapter.getView(i, null, ll_items);
            child.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onItemClickListener != null) {
                        // The listener is read at tap time, so setting it after fill still takes
                        // effect. The parent argument is null, so listeners must not rely on it.
                        onItemClickListener.onItemClick(null, child, position, adapter.getItemId(position));
                    }
                }
            });
            ll_items.addView(child);
        }
    }
}
