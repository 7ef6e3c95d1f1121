/*
 * Binds three views of the recharge record screen onto the activity's fields and clears them
 * again; ButterKnife.inject calls inject, which looks up each view by id and casts it to the
 * field's type.
 */
package com.ralvano.app.activity.etc;

import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.ralvano.app.R;

public class EtcRechargeRecordActivity$$ViewInjector<T extends com.ralvano.app.activity.etc.EtcRechargeRecordActivity> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails if the layout lacks this id, and the quoted text names the field in
    // that error.
    view = finder.findRequiredView(source, R.id.btn_back, "field 'btnBack'");
    target.btnBack = (ImageButton) finder.castView(view, R.id.btn_back, "field 'btnBack'");
    view = finder.findRequiredView(source, R.id.tv_title_51, "field 'tvTitle51'");
    target.tvTitle51 = (TextView) finder.castView(view, R.id.tv_title_51, "field 'tvTitle51'");
    view = finder.findRequiredView(source, R.id.llEmptyView, "field 'llEmptyView'");
    target.llEmptyView = (LinearLayout) finder.castView(view, R.id.llEmptyView, "field 'llEmptyView'");
  }

  /**
   * Nulls each bound field so the activity keeps no view references after reset.
   */
  @Override public void reset(T target) {
    target.btnBack = null;
    target.tvTitle51 = null;
    target.llEmptyView = null;
  }
}
