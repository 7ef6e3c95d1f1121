/*
 * Binds the seven view fields of EtcRepayBenActivity to views in its layout and clears them again.
 * inject runs each lookup in two steps: findRequiredView locates the id under the given source and
 * fails with the quoted field description if it is absent, then castView converts the view to the
 * field's declared type. reset nulls the same seven fields, so the views are no longer held after
 * unbinding.
 */
package com.ralvano.app.activity.etc;

import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.ralvano.app.R;

public class EtcRepayBenActivity$$ViewInjector<T extends com.ralvano.app.activity.etc.EtcRepayBenActivity> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The quoted description names the target field and is only used in the message when the id is
    // missing or has the wrong type.
    view = finder.findRequiredView(source, R.id.btn_back, "field 'btnBack'");
    target.btnBack = finder.castView(view, R.id.btn_back, "field 'btnBack'");
    view = finder.findRequiredView(source, R.id.tv_title_51, "field 'tvTitle51'");
    target.tvTitle51 = finder.castView(view, R.id.tv_title_51, "field 'tvTitle51'");
    view = finder.findRequiredView(source, R.id.yinhuankuanri, "field 'yinhuankuanri'");
    target.yinhuankuanri = finder.castView(view, R.id.yinhuankuanri, "field 'yinhuankuanri'");
    view = finder.findRequiredView(source, R.id.zongjine, "field 'zongjine'");
    target.zongjine = finder.castView(view, R.id.zongjine, "field 'zongjine'");
    view = finder.findRequiredView(source, R.id.qunbuhuankuan, "field 'qunbuhuankuan'");
    target.qunbuhuankuan = finder.castView(view, R.id.qunbuhuankuan, "field 'qunbuhuankuan'");
    view = finder.findRequiredView(source, R.id.llEmptyView, "field 'llEmptyView'");
    target.llEmptyView = finder.castView(view, R.id.llEmptyView, "field 'llEmptyView'");
    view = finder.findRequiredView(source, R.id.benjinLoayout, "field 'benjinLoayout'");
    target.benjinLoayout = finder.castView(view, R.id.benjinLoayout, "field 'benjinLoayout'");
  }

  /**
   * This must stay in step with inject: any field added there should also be nulled here.
   */
  @Override public void reset(T target) {
    target.btnBack = null;
    target.tvTitle51 = null;
    target.yinhuankuanri = null;
    target.zongjine = null;
    target.qunbuhuankuan = null;
    target.llEmptyView = null;
    target.benjinLoayout = null;
  }
}
