/*
 * Gives every list item the same spacing on all four sides, so neighbouring items sit two spaces
 * apart while the outer edges get one: a space of 8 gives 16 between items and 8 at the border.
 */
package com.evtetor.widget;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * 会员商品列表的间距
 */
public class VipItemDecoration extends RecyclerView.ItemDecoration {

    private int mSpace;

    public VipItemDecoration(int space) {
        mSpace = space;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.set(mSpace, mSpace, mSpace, mSpace);
    }
}
