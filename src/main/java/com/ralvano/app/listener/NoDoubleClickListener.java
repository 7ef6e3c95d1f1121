/*
 * Filters clicks so a subclass's onNoDoubleClick runs at most once per second per listener
 * instance; quicker repeat clicks are dropped.
 */
package com.ralvano.app.listener;

import android.view.View;

/**
 * A click listener that lets one click through per second.
 */
public abstract class NoDoubleClickListener implements View.OnClickListener {

    private static final long MIN_CLICK_DELAY_TIME = 1000;
    /**
     * Starting one delay in the past makes now minus lastClickTime at least 1000, so the very
     * first click always passes.
     */
    private long lastClickTime = -MIN_CLICK_DELAY_TIME;

    @Override
    public void onClick(View v) {
        long now = android.os.SystemClock.elapsedRealtime();
        if (now - lastClickTime >= MIN_CLICK_DELAY_TIME) {
            lastClickTime = now;
            onNoDoubleClick(v);
        }
    }

    public abstract void onNoDoubleClick(View v);
}
