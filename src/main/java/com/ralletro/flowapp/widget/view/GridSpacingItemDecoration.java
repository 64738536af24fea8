/*
 * Adds offsets around each grid cell so that columns and rows are separated by equal gaps of
 * spacing pixels, optionally with the same gap on the outer edges and above the first row. The
 * column is position % spanCount, so every item is treated as taking one span.
 */
package com.ralletro.flowapp.widget.view;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.ralletro.flowapp.utils.ScreenUtils;

/**
 * 网格列表的等间距
 */
public class GridSpacingItemDecoration extends RecyclerView.ItemDecoration {

    private final int spanCount;
    private final int spacing;
    private final boolean includeEdge;

    /**
     * @param spacingDp   间距（dp）
     * @param includeEdge 左右两侧和首行上方也留间距
     */
    public GridSpacingItemDecoration(Context context, int spanCount, int spacingDp, boolean includeEdge) {
        this.spanCount = spanCount;
        this.spacing = ScreenUtils.dp2px(context, spacingDp);
        this.includeEdge = includeEdge;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        // A view with no adapter position, e.g. one being removed, gets no offsets. A spanCount of
        // 0 would divide by zero below.
        if (position < 0 || spanCount <= 0) {
            return;
        }
        int column = position % spanCount;
        if (includeEdge) {
            // With edges, spanCount 3 and spacing 30px, columns 0, 1 and 2 get left/right of
            // 30/10, 20/20 and 10/30. Each inner gap and both outer edges then total 30px, and
            // every cell loses 40px of width.
            outRect.left = spacing - column * spacing / spanCount;
            outRect.right = (column + 1) * spacing / spanCount;
            if (position < spanCount) {
                outRect.top = spacing;
            }
            outRect.bottom = spacing;
        } else {
            // Without edges and the same numbers, the columns get 0/20, 10/10 and 20/0. That keeps
            // 30px between columns and none outside, and only rows after the first get a top gap.
            outRect.left = column * spacing / spanCount;
            outRect.right = spacing - (column + 1) * spacing / spanCount;
            if (position >= spanCount) {
                outRect.top = spacing;
            }
        }
    }
}
