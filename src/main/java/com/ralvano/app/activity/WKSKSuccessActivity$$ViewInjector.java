/*
 * Binds the success screen's title, back button and confirm text view to the activity's fields by
 * id, and reset sets those three fields back to null. No click listeners are attached here; the
 * activity sets its own.
 */
package com.ralvano.app.activity;

import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.ralvano.app.R;

public class WKSKSuccessActivity$$ViewInjector<T extends com.ralvano.app.activity.WKSKSuccessActivity> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView throws if the layout lacks this id, so all three views must exist in the
    // layout.
    view = (View) finder.findRequiredView(source, R.id.tv_title_51, "field 'tvTitle'");
    target.tvTitle = (TextView) finder.castView(view, R.id.tv_title_51, "field 'tvTitle'");
    view = (View) finder.findRequiredView(source, R.id.btn_back, "field 'btnBack'");
    target.btnBack = (ImageButton) finder.castView(view, R.id.btn_back, "field 'btnBack'");
    view = (View) finder.findRequiredView(source, R.id.tvConfirm, "field 'tvConfirm'");
    target.tvConfirm = (TextView) finder.castView(view, R.id.tvConfirm, "field 'tvConfirm'");
  }

  @Override public void reset(T target) {
    target.tvTitle = null;
    target.btnBack = null;
    target.tvConfirm = null;
  }
}
