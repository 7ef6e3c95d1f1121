/*
 * Lets the single child slide past the top or bottom edge during a drag by moving its translation
 * rather than scrolling, then animates it back on release. startY holds the drag's reference point
 * between move events, and other events go to ScrollView as usual.
 */
package com.ralvano.app.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ScrollView;

/**
 * A ScrollView whose content can be pulled past its top or bottom by half the pull and springs
 * back when released.
 */
public class ReboundScrollView extends ScrollView {
	/**
	 * -1 means no drag reference is set yet.
	 */
	private float startY = -1;

	public ReboundScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		View content = getChildAt(0);
		if (content != null) {
			if (ev.getAction() == MotionEvent.ACTION_MOVE) {
				// Top is scrollY 0; bottom is when the visible window reaches the content's
				// height.
				boolean atEdge = getScrollY() == 0 || getScrollY() + getHeight() >= content.getHeight();
				if (startY < 0) {
					startY = ev.getY();
				}
				// Half the finger travel: a drag of 80 px down from startY shifts the content by
				// 40 px.
				float pull = (ev.getY() - startY) / 2;
				// Only a pull away from the edge stretches. When the content fits the view, both
				// edges hold and the scrollY == 0 test treats it as the top, so only downward
				// pulls shift it.
				if (atEdge && (getScrollY() == 0 ? pull > 0 : pull < 0)) {
					content.setTranslationY(pull);
					// Consuming the move stops ScrollView from scrolling while the content is
					// shifted.
					return true;
				}
				// Away from the stretch, the reference follows the finger, so a later pull starts
				// from zero rather than jumping.
				startY = ev.getY();
				content.setTranslationY(0);
			} else if (ev.getAction() == MotionEvent.ACTION_UP || ev.getAction() == MotionEvent.ACTION_CANCEL) {
				// Clears the reference so the next drag picks a new one.
				startY = -1;
				content.animate().translationY(0).setDuration(200).start();
			}
		}
		return super.onTouchEvent(ev);
	}
}
