package com.lorvilia.herren_dell1.gongnenailart.Util;

import android.support.v7.widget.StaggeredGridLayoutManager;

/** Staggered grid that keeps the extra layout space that Fragment_Home gives it. */
public class PreCachingLayoutManager extends StaggeredGridLayoutManager {

    private int extraLayoutSpace;

    public PreCachingLayoutManager(int spanCount, int orientation, int extraLayoutSpace) {
        super(spanCount, orientation);
        this.extraLayoutSpace = extraLayoutSpace;
    }

    public void setExtraLayoutSpace(int extraLayoutSpace) {
        this.extraLayoutSpace = extraLayoutSpace;
    }
}
