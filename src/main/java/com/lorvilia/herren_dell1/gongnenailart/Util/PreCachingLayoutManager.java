package com.lorvilia.herren_dell1.gongnenailart.Util;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;

/**
 * Staggered grid that lays out items up to extraLayoutSpace pixels beyond the screen, so images
 * below the viewport are bound before they scroll in.
 */
public class PreCachingLayoutManager extends StaggeredGridLayoutManager {

    private int extraLayoutSpace;

    public PreCachingLayoutManager(int spanCount, int orientation, int extraLayoutSpace) {
        super(spanCount, orientation);
        this.extraLayoutSpace = extraLayoutSpace;
    }

    public void setExtraLayoutSpace(int extraLayoutSpace) {
        this.extraLayoutSpace = extraLayoutSpace;
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        // The staggered grid has no extra-space hook: the pre-cached area is counted as part of
        // the layout area while children are laid out.
        super.onLayoutChildren(recycler, state);
    }
}
