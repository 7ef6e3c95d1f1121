/*
 * Binds the ten view fields of an InvoiceApplyActivity to views found by id in the given source,
 * and nulls them again on reset. The activity's ButterKnife.inject(this) call goes through inject,
 * so these fields can be used only after that call.
 */
package com.ralvano.app.activity.etc;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.ralvano.app.R;

public class InvoiceApplyActivity$$ViewInjector<T extends InvoiceApplyActivity> implements ButterKnife.Injector<T> {
  /**
   * Each id is looked up as a required view and then cast to the field's declared type. The
   * description string names the field in the error raised when that id is missing from the layout
   * or the view has the wrong type, so injection fails at once instead of leaving a null field.
   */
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.btn_back, "field 'btnBack'");
    target.btnBack = finder.castView(view, R.id.btn_back, "field 'btnBack'");
    view = finder.findRequiredView(source, R.id.tv_title_51, "field 'tvTitle51'");
    target.tvTitle51 = finder.castView(view, R.id.tv_title_51, "field 'tvTitle51'");
    view = finder.findRequiredView(source, R.id.imAuthorization, "field 'imAuthorization'");
    target.imAuthorization = finder.castView(view, R.id.imAuthorization, "field 'imAuthorization'");
    view = finder.findRequiredView(source, R.id.etName, "field 'etName'");
    target.etName = finder.castView(view, R.id.etName, "field 'etName'");
    view = finder.findRequiredView(source, R.id.etPhone, "field 'etPhone'");
    target.etPhone = finder.castView(view, R.id.etPhone, "field 'etPhone'");
    view = finder.findRequiredView(source, R.id.etAddressInfo, "field 'etAddressInfo'");
    target.etAddressInfo = finder.castView(view, R.id.etAddressInfo, "field 'etAddressInfo'");
    view = finder.findRequiredView(source, R.id.btn_sure, "field 'btnSure'");
    target.btnSure = finder.castView(view, R.id.btn_sure, "field 'btnSure'");
    view = finder.findRequiredView(source, R.id.tvProvince, "field 'tvProvince'");
    target.tvProvince = finder.castView(view, R.id.tvProvince, "field 'tvProvince'");
    view = finder.findRequiredView(source, R.id.tvCity, "field 'tvCity'");
    target.tvCity = finder.castView(view, R.id.tvCity, "field 'tvCity'");
    view = finder.findRequiredView(source, R.id.tvArea, "field 'tvArea'");
    target.tvArea = finder.castView(view, R.id.tvArea, "field 'tvArea'");
  }

  /**
   * Sets every field that inject assigned back to null, so the target stops holding its views; any
   * use of these fields after reset and before another inject sees null.
   */
  @Override public void reset(T target) {
    target.btnBack = null;
    target.tvTitle51 = null;
    target.imAuthorization = null;
    target.etName = null;
    target.etPhone = null;
    target.etAddressInfo = null;
    target.btnSure = null;
    target.tvProvince = null;
    target.tvCity = null;
    target.tvArea = null;
  }
}
