/*
 * getItemOffsets reserves size pixels after every row, and onDraw fills that gap with the paint
 * colour. The two methods use the same size and the same orientation test, so the line lands
 * exactly in the reserved gap. Any orientation other than vertical is treated as horizontal.
 */
package com.ralvano.app.utils;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Divider lines between the rows of a list: below each row for a vertical list (orientation 1),
 * right of each row for a horizontal one (0), with the given size in pixels and colour.
 */
public class XRecyclerViewDivider extends RecyclerView.ItemDecoration {

    private final int orientation;
    /**
     * Defaults to 1 pixel. Offsets are taken at layout, so a new size shows only after the list
     * lays out again.
     */
    private int size = 1;
    private final Paint paint = new Paint();

    public XRecyclerViewDivider(int orientation) {
        this.orientation = orientation;
        paint.setStyle(Paint.Style.FILL);
    }

    public void setSize(int size) {
        this.size = size;
    }

    public void setColor(int color) {
        paint.setColor(color);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        if (orientation == LinearLayoutManager.VERTICAL) {
            // Space is added below every row, the last one included.
            outRect.set(0, 0, 0, size);
        } else {
            outRect.set(0, 0, size, 0);
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            if (orientation == LinearLayoutManager.VERTICAL) {
                // The line starts below the row's bottom margin and spans the list's width inside
                // its padding. For example, a row ending at 200 with margin 8 and size 2 fills y
                // 208 to 210.
                int top = child.getBottom() + params.bottomMargin;
                c.drawRect(parent.getPaddingLeft(), top, parent.getWidth() - parent.getPaddingRight(), top + size, paint);
            } else {
                int left = child.getRight() + params.rightMargin;
                c.drawRect(left, parent.getPaddingTop(), left + size, parent.getHeight() - parent.getPaddingBottom(), paint);
            }
        }
    }
}
