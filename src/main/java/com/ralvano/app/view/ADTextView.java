/*
 * setmTexts shows the first text and schedules next. next moves index forward with wrap-around
 * every three seconds and schedules itself again only while there are at least two texts. The
 * click listener reports the text at the current index, which is the one on screen.
 */
package com.ralvano.app.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * A line of text that shows each of its texts in turn, three seconds each.
 */
public class ADTextView extends TextView {

    public interface onClickListener {
        void onClick(String mUrl);
    }

    private static final long INTERVAL = 3000;
    private List<String> mTexts = new ArrayList<String>();
    private int index;

    private final Runnable next = new Runnable() {
        @Override
        public void run() {
            if (mTexts.size() > 1) {
                // Wraps around: with three texts, index goes 0, 1, 2, 0.
                index = (index + 1) % mTexts.size();
                setText(mTexts.get(index));
                postDelayed(this, INTERVAL);
            }
        }
    };

    public ADTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setmTexts(List<String> texts) {
        // Drops any pending step of the old rotation, so two loops never run at once.
        removeCallbacks(next);
        mTexts = texts;
        index = 0;
        setText(texts.isEmpty() ? "" : texts.get(0));
        postDelayed(next, INTERVAL);
    }

    public void setOnClickListener(final onClickListener listener) {
        setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onClick(mTexts.isEmpty() ? "" : mTexts.get(index));
            }
        });
    }
}
