/*
 * Binds the three views that EtcCircleNoOrder declares with @InjectView. inject looks each id up
 * in the source, requiring it to exist, and casts it into the matching target field. reset sets
 * those fields back to null.
 */
package com.ralvano.app.activity.etc;

import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.ralvano.app.R;

public class EtcCircleNoOrder$$ViewInjector<T extends EtcCircleNoOrder> implements ButterKnife.Injector<T> {
  @Override
  public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    // One local is reused for each lookup. ButterKnife's findRequiredView throws when an id is
    // absent, so the layout must contain all three ids.
    View view;
    view = (View) finder.findRequiredView(source, R.id.btn_back, "field 'btnBack'");
    target.btnBack = (ImageButton) finder.castView(view, R.id.btn_back, "field 'btnBack'");
    view = (View) finder.findRequiredView(source, R.id.tv_title_51, "field 'tvTitle51'");
    target.tvTitle51 = (TextView) finder.castView(view, R.id.tv_title_51, "field 'tvTitle51'");
    view = (View) finder.findRequiredView(source, R.id.btn_sure, "field 'btnSure'");
    target.btnSure = (TextView) finder.castView(view, R.id.btn_sure, "field 'btnSure'");
  }

  @Override
  public void reset(T target) {
    target.btnBack = null;
    target.tvTitle51 = null;
    target.btnSure = null;
  }
}
