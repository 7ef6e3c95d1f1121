/*
 * Binds the sixteen views of WkfinalPayActivity to its annotated fields and later clears them.
 * inject looks up each resource id in source with findRequiredView, which throws with the quoted
 * field description when the view is absent, then castView casts it to the field's declared type.
 * reset sets the same sixteen fields back to null, so a field added to one method needs a matching
 * line in the other.
 */
package com.ralvano.app.activity;

import android.view.View;

import butterknife.ButterKnife;

import com.ralvano.app.R;

// Generated code from Butter Knife. Do not modify!
public class WkfinalPayActivity$$ViewInjector<T extends com.ralvano.app.activity.WkfinalPayActivity> implements ButterKnife.Injector<T> {
  /**
   * Must run before the target touches any of these fields; the fields are package-private in the
   * activity, which lets this class in the same package assign them directly.
   */
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.btn_back, "field 'btnBack'");
    target.btnBack = finder.castView(view, R.id.btn_back, "field 'btnBack'");
    view = finder.findRequiredView(source, R.id.tv_title_51, "field 'tvTitle51'");
    target.tvTitle51 = finder.castView(view, R.id.tv_title_51, "field 'tvTitle51'");
    // The btn_info id is bound to the field tvRight, an ImageView in the activity, so the id and
    // the field name differ here.
    view = finder.findRequiredView(source, R.id.btn_info, "field 'tvRight'");
    target.tvRight = finder.castView(view, R.id.btn_info, "field 'tvRight'");
    view = finder.findRequiredView(source, R.id.tv_amount, "field 'tvAmount'");
    target.tvAmount = finder.castView(view, R.id.tv_amount, "field 'tvAmount'");
    view = finder.findRequiredView(source, R.id.iv_bankicon, "field 'ivBankicon'");
    target.ivBankicon = finder.castView(view, R.id.iv_bankicon, "field 'ivBankicon'");
    view = finder.findRequiredView(source, R.id.tv_bankname, "field 'tvBankname'");
    target.tvBankname = finder.castView(view, R.id.tv_bankname, "field 'tvBankname'");
    view = finder.findRequiredView(source, R.id.tv_finaamount, "field 'tvFinaamount'");
    target.tvFinaamount = finder.castView(view, R.id.tv_finaamount, "field 'tvFinaamount'");
    view = finder.findRequiredView(source, R.id.ed_cvn, "field 'edCvn'");
    target.edCvn = finder.castView(view, R.id.ed_cvn, "field 'edCvn'");
    view = finder.findRequiredView(source, R.id.ed_expdate, "field 'edExpdate'");
    target.edExpdate = finder.castView(view, R.id.ed_expdate, "field 'edExpdate'");
    view = finder.findRequiredView(source, R.id.tv_phone, "field 'tvPhone'");
    target.tvPhone = finder.castView(view, R.id.tv_phone, "field 'tvPhone'");
    view = finder.findRequiredView(source, R.id.ed_code, "field 'edCode'");
    target.edCode = finder.castView(view, R.id.ed_code, "field 'edCode'");
    view = finder.findRequiredView(source, R.id.tv_getcode, "field 'tvGetcode'");
    target.tvGetcode = finder.castView(view, R.id.tv_getcode, "field 'tvGetcode'");
    view = finder.findRequiredView(source, R.id.tv_getcodeshow, "field 'tvGetcodeshow'");
    target.tvGetcodeshow = finder.castView(view, R.id.tv_getcodeshow, "field 'tvGetcodeshow'");
    view = finder.findRequiredView(source, R.id.btn_sure, "field 'btnSure'");
    target.btnSure = finder.castView(view, R.id.btn_sure, "field 'btnSure'");
    // The last two bindings fill the credit card icon and name that the activity sets from Intent
    // extras.
    view = finder.findRequiredView(source, R.id.iv_creditbankicon, "field 'mIvCreditbankicon'");
    target.mIvCreditbankicon = finder.castView(view, R.id.iv_creditbankicon, "field 'mIvCreditbankicon'");
    view = finder.findRequiredView(source, R.id.tv_creditbankname, "field 'mTvCreditbankname'");
    target.mTvCreditbankname = finder.castView(view, R.id.tv_creditbankname, "field 'mTvCreditbankname'");
  }

  /**
   * Nulls each field that inject bound, so the target no longer holds the views after reset.
   */
  @Override public void reset(T target) {
    target.btnBack = null;
    target.tvTitle51 = null;
    target.tvRight = null;
    target.tvAmount = null;
    target.ivBankicon = null;
    target.tvBankname = null;
    target.tvFinaamount = null;
    target.edCvn = null;
    target.edExpdate = null;
    target.tvPhone = null;
    target.edCode = null;
    target.tvGetcode = null;
    target.tvGetcodeshow = null;
    target.btnSure = null;
    target.mIvCreditbankicon = null;
    target.mTvCreditbankname = null;
  }
}
