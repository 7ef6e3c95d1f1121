/*
 * Binds the seventeen annotated view fields of EtcRechargeActivity to views found by resource id,
 * and clears them again. inject must run after the layout is set, because each lookup searches the
 * source's view tree; ButterKnife.inject in the activity's onCreate reaches this class after
 * setContentView. reset nulls exactly the fields that inject filled, so the two lists must stay in
 * step whenever a field is added or removed.
 */
package com.ralvano.app.activity.etc;

import android.view.View;

import butterknife.ButterKnife;

import com.ralvano.app.R;

public class EtcRechargeActivity$$ViewInjector<T extends EtcRechargeActivity> implements ButterKnife.Injector<T> {
  /**
   * Each field takes two steps. findRequiredView looks the id up in source and fails with the
   * quoted field description if it is absent. castView then converts the view to the field's
   * declared type, so a layout widget of another type fails here rather than later when it is
   * used.
   */
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.btn_back, "field 'btnBack'");
    target.btnBack = finder.castView(view, R.id.btn_back, "field 'btnBack'");
    view = finder.findRequiredView(source, R.id.tv_title_51, "field 'tvTitle51'");
    target.tvTitle51 = finder.castView(view, R.id.tv_title_51, "field 'tvTitle51'");
    // tvEtcId is declared as an EditText in the activity, so the layout's tvEtcId view must be an
    // EditText for this cast to pass.
    view = finder.findRequiredView(source, R.id.tvEtcId, "field 'tvEtcId'");
    target.tvEtcId = finder.castView(view, R.id.tvEtcId, "field 'tvEtcId'");
    view = finder.findRequiredView(source, R.id.tvRecharge500, "field 'tvRecharge500'");
    target.tvRecharge500 = finder.castView(view, R.id.tvRecharge500, "field 'tvRecharge500'");
    view = finder.findRequiredView(source, R.id.tvRecharge1000, "field 'tvRecharge1000'");
    target.tvRecharge1000 = finder.castView(view, R.id.tvRecharge1000, "field 'tvRecharge1000'");
    view = finder.findRequiredView(source, R.id.tvRecharge2000, "field 'tvRecharge2000'");
    target.tvRecharge2000 = finder.castView(view, R.id.tvRecharge2000, "field 'tvRecharge2000'");
    view = finder.findRequiredView(source, R.id.tvRecharge3000, "field 'tvRecharge3000'");
    target.tvRecharge3000 = finder.castView(view, R.id.tvRecharge3000, "field 'tvRecharge3000'");
    view = finder.findRequiredView(source, R.id.tvRecharge5000, "field 'tvRecharge5000'");
    target.tvRecharge5000 = finder.castView(view, R.id.tvRecharge5000, "field 'tvRecharge5000'");
    view = finder.findRequiredView(source, R.id.tvRecharge10000, "field 'tvRecharge10000'");
    target.tvRecharge10000 = finder.castView(view, R.id.tvRecharge10000, "field 'tvRecharge10000'");
    view = finder.findRequiredView(source, R.id.tvRecharge5, "field 'tvRecharge5'");
    target.tvRecharge5 = finder.castView(view, R.id.tvRecharge5, "field 'tvRecharge5'");
    view = finder.findRequiredView(source, R.id.tvRecharge55, "field 'tvRecharge55'");
    target.tvRecharge55 = finder.castView(view, R.id.tvRecharge55, "field 'tvRecharge55'");
    view = finder.findRequiredView(source, R.id.tvRecharge555, "field 'tvRecharge555'");
    target.tvRecharge555 = finder.castView(view, R.id.tvRecharge555, "field 'tvRecharge555'");
    view = finder.findRequiredView(source, R.id.btn_sure, "field 'btnSure'");
    target.btnSure = finder.castView(view, R.id.btn_sure, "field 'btnSure'");
    view = finder.findRequiredView(source, R.id.et_amount, "field 'etAmount'");
    target.etAmount = finder.castView(view, R.id.et_amount, "field 'etAmount'");
    // btn_select is a RelativeLayout that the activity treats as the tap target for the agreement
    // tick, while imgselect is the ImageView whose drawable shows the tick state.
    view = finder.findRequiredView(source, R.id.btn_select, "field 'btn_select'");
    target.btn_select = finder.castView(view, R.id.btn_select, "field 'btn_select'");
    view = finder.findRequiredView(source, R.id.imgselect, "field 'imgselect'");
    target.imgselect = finder.castView(view, R.id.imgselect, "field 'imgselect'");
    view = finder.findRequiredView(source, R.id.fuwuxieyi, "field 'fuwuxieyi'");
    target.fuwuxieyi = finder.castView(view, R.id.fuwuxieyi, "field 'fuwuxieyi'");
  }

  /**
   * Sets every bound field back to null so the target no longer holds references to the views of
   * its old layout; it does not touch the views themselves.
   */
  @Override public void reset(T target) {
    target.btnBack = null;
    target.tvTitle51 = null;
    target.tvEtcId = null;
    target.tvRecharge500 = null;
    target.tvRecharge1000 = null;
    target.tvRecharge2000 = null;
    target.tvRecharge3000 = null;
    target.tvRecharge5000 = null;
    target.tvRecharge10000 = null;
    target.tvRecharge5 = null;
    target.tvRecharge55 = null;
    target.tvRecharge555 = null;
    target.btnSure = null;
    target.etAmount = null;
    target.btn_select = null;
    target.imgselect = null;
    target.fuwuxieyi = null;
  }
}
