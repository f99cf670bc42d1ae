/*
 * Reserves space to the right of and below every grid cell, equal to the intrinsic width and
 * height of the divider drawable. It then paints the drawable into that gap, once as a vertical
 * bar and once as a horizontal bar per child.
 */
package com.lorvilia.herren_dell1.gongnenailart.Util;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * 갤러리 그리드의 구분선. 각 칸의 오른쪽과 아래에 divider drawable 한 줄씩(drawable 의 크기만큼)을 그린다.
 */
public class GridDividerDecoration extends RecyclerView.ItemDecoration {

    private Drawable mDivider;

    public GridDividerDecoration(Resources resources, int drawableId) {
        mDivider = resources.getDrawable(drawableId);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // The left and top offsets are zero, so the first column and first row get no line before
        // them.
        outRect.set(0, 0, mDivider.getIntrinsicWidth(), mDivider.getIntrinsicHeight());
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        // Loops over the attached children only, so cells scrolled off screen are not drawn. The
        // vertical bar reaches the divider's height past the child's bottom, which fills the
        // corner square where it meets the horizontal bar.
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            // 오른쪽 세로줄
            mDivider.setBounds(child.getRight(), child.getTop(), child.getRight() + mDivider.getIntrinsicWidth(), child.getBottom() + mDivider.getIntrinsicHeight());
            mDivider.draw(c);
            // 아래 가로줄
            mDivider.setBounds(child.getLeft(), child.getBottom(), child.getRight(), child.getBottom() + mDivider.getIntrinsicHeight());
            mDivider.draw(c);
        }
    }
}
