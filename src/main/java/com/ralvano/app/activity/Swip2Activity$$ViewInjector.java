/*
 * Binds the six views of Swip2Activity's swipe layout to its fields: inject looks up each view id
 * in the source through the ButterKnife finder and casts it to the field's declared type, and
 * reset nulls the same fields again. ButterKnife.inject in the activity's onCreate drives inject,
 * so it must run after setContentView. The quoted field names only label the error reported for a
 * missing or mistyped view.
 */
package com.ralvano.app.activity;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.ralvano.app.R;

public class Swip2Activity$$ViewInjector<T extends com.ralvano.app.activity.Swip2Activity> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.imSearch, "field 'tv_search_bl'");
    target.tv_search_bl = finder.castView(view, R.id.imSearch, "field 'tv_search_bl'");
    view = finder.findRequiredView(source, R.id.imConnectStatus, "field 'im_shuaka'");
    target.im_shuaka = finder.castView(view, R.id.imConnectStatus, "field 'im_shuaka'");
    view = finder.findRequiredView(source, R.id.btn_back, "field 'btnBack'");
    target.btnBack = finder.castView(view, R.id.btn_back, "field 'btnBack'");
    view = finder.findRequiredView(source, R.id.tvTip, "field 'tv_tip'");
    target.tv_tip = finder.castView(view, R.id.tvTip, "field 'tv_tip'");
    view = finder.findRequiredView(source, R.id.tv_title_51, "field 'tvTitle51'");
    target.tvTitle51 = finder.castView(view, R.id.tv_title_51, "field 'tvTitle51'");
    view = finder.findRequiredView(source, R.id.tvConnectStatus, "field 'tvConnectStatus'");
    target.tvConnectStatus = finder.castView(view, R.id.tvConnectStatus, "field 'tvConnectStatus'");
  }

  /**
   * Clears exactly the fields that inject set, so the activity no longer holds those view
   * references.
   */
  @Override public void reset(T target) {
    target.tv_search_bl = null;
    target.im_shuaka = null;
    target.btnBack = null;
    target.tv_tip = null;
    target.tvTitle51 = null;
    target.tvConnectStatus = null;
  }
}
