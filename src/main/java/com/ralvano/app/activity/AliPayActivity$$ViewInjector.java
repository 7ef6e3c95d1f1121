/*
 * Binds the ten view fields of AliPayActivity to views in its layout, and later clears them.
 * inject goes through the resource ids one by one. For each id it asks the Finder for a required
 * view, casts the view to the field's declared type and stores it on the target. reset sets the
 * same ten fields back to null. ButterKnife.inject(this) in the activity is the call that reaches
 * this class.
 */
package com.ralvano.app.activity;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.ralvano.app.R;

public class AliPayActivity$$ViewInjector<T extends AliPayActivity> implements ButterKnife.Injector<T> {
  /**
   * Each pair of calls handles one field. findRequiredView reports the quoted field name if the id
   * is absent from source, and castView checks the found view against the field's type. A change
   * to any id or widget type in the layout therefore shows up here first.
   */
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.btn_back, "field 'btnBack'");
    target.btnBack = finder.castView(view, R.id.btn_back, "field 'btnBack'");
    view = finder.findRequiredView(source, R.id.tv_title_51, "field 'tvTitle51'");
    target.tvTitle51 = finder.castView(view, R.id.tv_title_51, "field 'tvTitle51'");
    view = finder.findRequiredView(source, R.id.lin_1, "field 'lin1'");
    target.lin1 = finder.castView(view, R.id.lin_1, "field 'lin1'");
    view = finder.findRequiredView(source, R.id.tv_realmoney, "field 'tvRealmoney'");
    target.tvRealmoney = finder.castView(view, R.id.tv_realmoney, "field 'tvRealmoney'");
    view = finder.findRequiredView(source, R.id.layout_activity_ali_pay, "field 'layoutActivityAliPay'");
    target.layoutActivityAliPay = finder.castView(view, R.id.layout_activity_ali_pay, "field 'layoutActivityAliPay'");
    view = finder.findRequiredView(source, R.id.tv_amounttip, "field 'tvAmounttip'");
    target.tvAmounttip = finder.castView(view, R.id.tv_amounttip, "field 'tvAmounttip'");
    view = finder.findRequiredView(source, R.id.iv_qr, "field 'ivQr'");
    target.ivQr = finder.castView(view, R.id.iv_qr, "field 'ivQr'");
    view = finder.findRequiredView(source, R.id.tv_qrpay, "field 'tvQrpay'");
    target.tvQrpay = finder.castView(view, R.id.tv_qrpay, "field 'tvQrpay'");
    view = finder.findRequiredView(source, R.id.rl_pay, "field 'rlPay'");
    target.rlPay = finder.castView(view, R.id.rl_pay, "field 'rlPay'");
    view = finder.findRequiredView(source, R.id.wechatText, "field 'wechatText'");
    target.wechatText = finder.castView(view, R.id.wechatText, "field 'wechatText'");
  }

  /**
   * Undoes inject for the same ten fields. Each is left null, so the target no longer holds
   * references to those views.
   */
  @Override public void reset(T target) {
    target.btnBack = null;
    target.tvTitle51 = null;
    target.lin1 = null;
    target.tvRealmoney = null;
    target.layoutActivityAliPay = null;
    target.tvAmounttip = null;
    target.ivQr = null;
    target.tvQrpay = null;
    target.rlPay = null;
    target.wechatText = null;
  }
}
