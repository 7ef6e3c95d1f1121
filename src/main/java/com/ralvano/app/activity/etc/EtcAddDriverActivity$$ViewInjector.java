/*
 * Binds the add-driver screen's back button and title text view by finding the views with ids
 * R.id.btn_back and R.id.tv_title_51 in the given source and casting them into the target's
 * fields.
 */
package com.ralvano.app.activity.etc;

import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.ralvano.app.R;

public class EtcAddDriverActivity$$ViewInjector<T extends EtcAddDriverActivity> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.btn_back, "field 'btnBack'");
    target.btnBack = finder.castView(view, R.id.btn_back, "field 'btnBack'");
    view = finder.findRequiredView(source, R.id.tv_title_51, "field 'tvTitle51'");
    target.tvTitle51 = finder.castView(view, R.id.tv_title_51, "field 'tvTitle51'");
  }

  /**
   * Clears both bound fields back to null.
   */
  @Override public void reset(T target) {
    target.btnBack = null;
    target.tvTitle51 = null;
  }
}
