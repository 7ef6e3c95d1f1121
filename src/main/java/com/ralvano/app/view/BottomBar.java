/*
 * Builds four equal-width text tabs in code. A tap, or a direct call to changeTab, colours the
 * chosen tab blue, turns the others grey and reports the index to the listener.
 */
package com.ralvano.app.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The home screen's tab bar: ETC, collection, nearby and mine.
 */
public class BottomBar extends LinearLayout {

    public interface ChangeListener {
        void changeTab2(int tab);
    }

    /**
     * The indexes passed to the listener follow this order, 0 to 3.
     */
    private static final String[] TABS = {"ETC", "收款", "附近", "我的"};
    private final TextView[] tabs = new TextView[TABS.length];
    private ChangeListener listener;

    public BottomBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        for (int i = 0; i < TABS.length; i++) {
            final int tab = i;
            tabs[i] = new TextView(context);
            tabs[i].setText(TABS[i]);
            tabs[i].setGravity(Gravity.CENTER);
            tabs[i].setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    changeTab(tab);
                }
            });
            // Zero width with weight 1 gives each tab a quarter of the bar.
            addView(tabs[i], new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        }
    }

    public void setListener(ChangeListener listener) {
        this.listener = listener;
    }

    public void changeTab(int tab) {
        for (int i = 0; i < tabs.length; i++) {
            tabs[i].setTextColor(i == tab ? Color.parseColor("#1E88E5") : Color.parseColor("#757575"));
        }
        // changeTab can run before a listener is set; in that case it only recolours the tabs.
        if (listener != null) {
            listener.changeTab2(tab);
        }
    }
}
