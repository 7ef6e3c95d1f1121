/*
 * Generated ButterKnife binder for SuccessPosActivity. ButterKnife.inject(this) in the activity
 * runs inject, which looks up each of the 18 annotated view ids in the source and casts it onto
 * the matching field. reset clears the same 18 fields so the activity no longer holds its views.
 */
package com.ralvano.app.activity;

import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.ralvano.app.R;

/**
 * The type bound T extends SuccessPosActivity lets the binder write the activity's package-private
 * view fields directly, without reflection.
 */
public class SuccessPosActivity$$ViewInjector<T extends SuccessPosActivity> implements ButterKnife.Injector<T> {
  /**
   * Each pair of lines first finds the view by id and then casts it to the field's declared type.
   * The quoted description is used only to build the error message when a lookup or cast fails.
   */
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView throws instead of returning null when the id is absent. If any of these ids
    // is missing from the inflated layout, the activity fails at inject time, not later when the
    // view is used.
    view = finder.findRequiredView(source, R.id.tv_title_51, "field 'tv_title'");
    target.tv_title = finder.castView(view, R.id.tv_title_51, "field 'tv_title'");
    view = finder.findRequiredView(source, R.id.btn_back, "field 'btnBack'");
    target.btnBack = finder.castView(view, R.id.btn_back, "field 'btnBack'");
    view = finder.findRequiredView(source, R.id.tv_right, "field 'tv_right'");
    target.tv_right = finder.castView(view, R.id.tv_right, "field 'tv_right'");
    view = finder.findRequiredView(source, R.id.tv_all_money, "field 'tv_all_money'");
    target.tv_all_money = finder.castView(view, R.id.tv_all_money, "field 'tv_all_money'");
    view = finder.findRequiredView(source, R.id.tv_getmoney, "field 'tv_getmoney'");
    target.tv_getmoney = finder.castView(view, R.id.tv_getmoney, "field 'tv_getmoney'");
    view = finder.findRequiredView(source, R.id.tv_jycard, "field 'tv_jycard'");
    target.tv_jycard = finder.castView(view, R.id.tv_jycard, "field 'tv_jycard'");
    view = finder.findRequiredView(source, R.id.tv_getmoneycard, "field 'tv_getmoneycard'");
    target.tv_getmoneycard = finder.castView(view, R.id.tv_getmoneycard, "field 'tv_getmoneycard'");
    view = finder.findRequiredView(source, R.id.tv_sign_orders, "field 'tv_sign_orders'");
    target.tv_sign_orders = finder.castView(view, R.id.tv_sign_orders, "field 'tv_sign_orders'");
    view = finder.findRequiredView(source, R.id.tv_detail1, "field 'tv_detail1'");
    target.tv_detail1 = finder.castView(view, R.id.tv_detail1, "field 'tv_detail1'");
    view = finder.findRequiredView(source, R.id.tv_detail2, "field 'tv_detail2'");
    target.tv_detail2 = finder.castView(view, R.id.tv_detail2, "field 'tv_detail2'");
    view = finder.findRequiredView(source, R.id.tv_detail3, "field 'tv_detail3'");
    target.tv_detail3 = finder.castView(view, R.id.tv_detail3, "field 'tv_detail3'");
    view = finder.findRequiredView(source, R.id.lin_buy, "field 'lin_buy'");
    target.lin_buy = finder.castView(view, R.id.lin_buy, "field 'lin_buy'");
    view = finder.findRequiredView(source, R.id.lin_other, "field 'lin_other'");
    target.lin_other = finder.castView(view, R.id.lin_other, "field 'lin_other'");
    view = finder.findRequiredView(source, R.id.lin_qgd, "field 'lin_qgd'");
    target.lin_qgd = finder.castView(view, R.id.lin_qgd, "field 'lin_qgd'");
    view = finder.findRequiredView(source, R.id.tv_buy, "field 'tv_buy'");
    target.tv_buy = finder.castView(view, R.id.tv_buy, "field 'tv_buy'");
    view = finder.findRequiredView(source, R.id.tellNum, "field 'tellNum'");
    target.tellNum = finder.castView(view, R.id.tellNum, "field 'tellNum'");
    // The field names differ from the ids here: posSuccess goes into mPosSuccess and wukaSuccess
    // into mWukaSuccess. Keep the id and the field name in step with the @InjectView annotations
    // when renaming.
    view = finder.findRequiredView(source, R.id.posSuccess, "field 'mPosSuccess'");
    target.mPosSuccess = finder.castView(view, R.id.posSuccess, "field 'mPosSuccess'");
    view = finder.findRequiredView(source, R.id.wukaSuccess, "field 'mWukaSuccess'");
    target.mWukaSuccess = finder.castView(view, R.id.wukaSuccess, "field 'mWukaSuccess'");
  }

  /**
   * Nulls exactly the fields set in inject, in the same set. Any new binding added to inject needs
   * a matching line here.
   */
  @Override public void reset(T target) {
    target.tv_title = null;
    target.btnBack = null;
    target.tv_right = null;
    target.tv_all_money = null;
    target.tv_getmoney = null;
    target.tv_jycard = null;
    target.tv_getmoneycard = null;
    target.tv_sign_orders = null;
    target.tv_detail1 = null;
    target.tv_detail2 = null;
    target.tv_detail3 = null;
    target.lin_buy = null;
    target.lin_other = null;
    target.lin_qgd = null;
    target.tv_buy = null;
    target.tellNum = null;
    target.mPosSuccess = null;
    target.mWukaSuccess = null;
  }
}
