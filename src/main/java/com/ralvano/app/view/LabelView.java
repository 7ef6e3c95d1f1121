package com.ralvano.app.view;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * A corner ribbon: a short text turned 45 degrees over a corner of another view. setTargetView
 * puts the target in a FrameLayout (unless it already sits in one) and lays the ribbon over it,
 * replacing a ribbon put there before.
 */
public class LabelView extends TextView {

    public enum Gravity {
        RIGHT_TOP
    }

    private float distance;

    public LabelView(Context context) {
        super(context);
        setTextColor(Color.WHITE);
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
        setGravity(android.view.Gravity.CENTER);
        int pad = dp(12);
        setPadding(pad, dp(1), pad, dp(1));
        setRotation(45);
    }

    /** distance: dp from the corner to the ribbon's middle, along each edge. */
    public void setTargetView(View target, int distance, Gravity gravity) {
        this.distance = dp(distance);
        ViewGroup parent = (ViewGroup) target.getParent();
        FrameLayout frame;
        if (parent instanceof FrameLayout) {
            frame = (FrameLayout) parent;
            for (int i = frame.getChildCount() - 1; i >= 0; i--) {
                if (frame.getChildAt(i) instanceof LabelView) {
                    frame.removeViewAt(i);
                }
            }
        } else {
            frame = new FrameLayout(getContext());
            int index = parent.indexOfChild(target);
            ViewGroup.LayoutParams params = target.getLayoutParams();
            parent.removeView(target);
            frame.addView(target, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            parent.addView(frame, index, params);
        }
        frame.addView(this, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, android.view.Gravity.TOP | android.view.Gravity.RIGHT));
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Moves the ribbon's centre from the corner of its own box to (right - d, top + d).
        setTranslationX(w / 2f - distance);
        setTranslationY(distance - h / 2f);
    }

    private int dp(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                getResources().getDisplayMetrics());
    }
}
