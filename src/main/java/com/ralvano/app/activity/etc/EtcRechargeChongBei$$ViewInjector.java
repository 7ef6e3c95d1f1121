/*
 * Binds the views of the ETC recharge screen to the fields of an EtcRechargeChongBei target.
 * inject looks up eleven view IDs in the source through the Butter Knife finder, casts each view
 * to its field's widget type and stores it on the target. reset clears the same eleven fields back
 * to null. The activity calls ButterKnife.inject(this) in onCreate, and the fields can be used
 * only after that call.
 */
package com.ralvano.app.activity.etc;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.ralvano.app.R;

/**
 * Generated code from Butter Knife. Do not modify!
 */
public class EtcRechargeChongBei$$ViewInjector<T extends com.ralvano.app.activity.etc.EtcRechargeChongBei> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with an error that names the quoted field when the ID is not in the
    // layout, and castView fails the same way when the view is not of the field's type. A layout
    // change therefore breaks here rather than later as a null field.
    view = (View) finder.findRequiredView(source, R.id.btn_back, "field 'btnBack'");
    target.btnBack = (ImageButton) finder.castView(view, R.id.btn_back, "field 'btnBack'");
    view = (View) finder.findRequiredView(source, R.id.tv_title_51, "field 'tvTitle51'");
    target.tvTitle51 = (TextView) finder.castView(view, R.id.tv_title_51, "field 'tvTitle51'");
    view = (View) finder.findRequiredView(source, R.id.tvAmount, "field 'tvAmount'");
    target.tvAmount = (TextView) finder.castView(view, R.id.tvAmount, "field 'tvAmount'");
    view = (View) finder.findRequiredView(source, R.id.tvEtcId, "field 'tvEtcId'");
    target.tvEtcId = (TextView) finder.castView(view, R.id.tvEtcId, "field 'tvEtcId'");
    view = (View) finder.findRequiredView(source, R.id.tvPhone, "field 'tvPhone'");
    target.tvPhone = (TextView) finder.castView(view, R.id.tvPhone, "field 'tvPhone'");
    view = (View) finder.findRequiredView(source, R.id.tvCode, "field 'tvCode'");
    // tvCode is the only field cast to EditText; the activity reads the typed verification code
    // from it.
    target.tvCode = (EditText) finder.castView(view, R.id.tvCode, "field 'tvCode'");
    view = (View) finder.findRequiredView(source, R.id.tv_getcode, "field 'tvGetcode'");
    target.tvGetcode = (TextView) finder.castView(view, R.id.tv_getcode, "field 'tvGetcode'");
    view = (View) finder.findRequiredView(source, R.id.tv_getcodeshow, "field 'tvGetcodeshow'");
    target.tvGetcodeshow = (TextView) finder.castView(view, R.id.tv_getcodeshow, "field 'tvGetcodeshow'");
    view = (View) finder.findRequiredView(source, R.id.shouxufei, "field 'shouxufei'");
    target.shouxufei = (TextView) finder.castView(view, R.id.shouxufei, "field 'shouxufei'");
    view = (View) finder.findRequiredView(source, R.id.benjin, "field 'benjin'");
    target.benjin = (TextView) finder.castView(view, R.id.benjin, "field 'benjin'");
    view = (View) finder.findRequiredView(source, R.id.btn_sure, "field 'btnSure'");
    target.btnSure = (TextView) finder.castView(view, R.id.btn_sure, "field 'btnSure'");
  }

  /**
   * Nulls every field that inject set, so the target no longer holds the views; any use of them
   * after reset fails.
   */
  @Override public void reset(T target) {
    target.btnBack = null;
    target.tvTitle51 = null;
    target.tvAmount = null;
    target.tvEtcId = null;
    target.tvPhone = null;
    target.tvCode = null;
    target.tvGetcode = null;
    target.tvGetcodeshow = null;
    target.shouxufei = null;
    target.benjin = null;
    target.btnSure = null;
  }
}
