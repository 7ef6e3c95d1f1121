/*
 * Binds three header views of NearbyListActivity to its fields by layout id, and clears them
 * again.
 */
package com.ralvano.app.activity;

import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.ralvano.app.R;

public class NearbyListActivity$$ViewInjector<T extends com.ralvano.app.activity.NearbyListActivity> implements ButterKnife.Injector<T> {

  /**
   * Each lookup is required, so a missing id fails with the quoted field name; each view found is
   * cast to its field's type.
   */
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.btn_back, "field 'btnBack'");
    target.btnBack = (ImageButton) finder.castView(view, R.id.btn_back, "field 'btnBack'");
    view = finder.findRequiredView(source, R.id.tv_title_51, "field 'mTvTitle51'");
    target.mTvTitle51 = (TextView) finder.castView(view, R.id.tv_title_51, "field 'mTvTitle51'");
    view = finder.findRequiredView(source, R.id.tv_right, "field 'tv_right'");
    target.tv_right = (TextView) finder.castView(view, R.id.tv_right, "field 'tv_right'");
  }

  /**
   * Nulls the same three fields that inject set.
   */
  @Override public void reset(T target) {
    target.btnBack = null;
    target.mTvTitle51 = null;
    target.tv_right = null;
  }
}
