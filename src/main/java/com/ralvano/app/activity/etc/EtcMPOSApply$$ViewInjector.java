package com.ralvano.app.activity.etc;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import butterknife.ButterKnife;

import com.ralvano.app.R;

/**
 * Binds the back and apply controls. btnBack is typed ImageView here, so any ImageView subclass in
 * the layout casts.
 */
public class EtcMPOSApply$$ViewInjector<T extends EtcMPOSApply> implements ButterKnife.Injector<T> {
  @Override
  public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = (View) finder.findRequiredView(source, R.id.btn_back, "field 'btnBack'");
    target.btnBack = (ImageView) finder.castView(view, R.id.btn_back, "field 'btnBack'");
    view = (View) finder.findRequiredView(source, R.id.btnApply, "field 'btnApply'");
    target.btnApply = (Button) finder.castView(view, R.id.btnApply, "field 'btnApply'");
  }

  @Override
  public void reset(T target) {
    target.btnBack = null;
    target.btnApply = null;
  }
}
