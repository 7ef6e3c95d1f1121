/*
 * Connects EtcMPOSConfirm's eight view fields to the views with matching ids. inject finds each
 * required view in the source and casts it to the field's type. reset nulls all eight so the
 * activity drops its view references.
 */
package com.ralvano.app.activity.etc;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.ralvano.app.R;

public class EtcMPOSConfirm$$ViewInjector<T extends EtcMPOSConfirm> implements ButterKnife.Injector<T> {
  @Override
  public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    // Lookups run in this order, and the first missing id or wrong type stops inject by throwing,
    // which leaves the later fields unset.
    View view;
    view = (View) finder.findRequiredView(source, R.id.btn_back, "field 'btnBack'");
    target.btnBack = (ImageButton) finder.castView(view, R.id.btn_back, "field 'btnBack'");
    view = (View) finder.findRequiredView(source, R.id.tv_title_51, "field 'tvTitle51'");
    target.tvTitle51 = (TextView) finder.castView(view, R.id.tv_title_51, "field 'tvTitle51'");
    view = (View) finder.findRequiredView(source, R.id.etName, "field 'etName'");
    target.etName = (EditText) finder.castView(view, R.id.etName, "field 'etName'");
    view = (View) finder.findRequiredView(source, R.id.etPhone, "field 'etPhone'");
    target.etPhone = (EditText) finder.castView(view, R.id.etPhone, "field 'etPhone'");
    view = (View) finder.findRequiredView(source, R.id.etAddress, "field 'etAddress'");
    target.etAddress = (EditText) finder.castView(view, R.id.etAddress, "field 'etAddress'");
    view = (View) finder.findRequiredView(source, R.id.etInfo, "field 'etInfo'");
    target.etInfo = (EditText) finder.castView(view, R.id.etInfo, "field 'etInfo'");
    // etCount and the four contact fields are the inputs that doSubmit reads.
    view = (View) finder.findRequiredView(source, R.id.etCount, "field 'etCount'");
    target.etCount = (EditText) finder.castView(view, R.id.etCount, "field 'etCount'");
    // btn_sure is bound as a TextView, so the layout need not make it a Button.
    view = (View) finder.findRequiredView(source, R.id.btn_sure, "field 'btnSure'");
    target.btnSure = (TextView) finder.castView(view, R.id.btn_sure, "field 'btnSure'");
  }

  @Override
  public void reset(T target) {
    target.btnBack = null;
    target.tvTitle51 = null;
    target.etName = null;
    target.etPhone = null;
    target.etAddress = null;
    target.etInfo = null;
    target.etCount = null;
    target.btnSure = null;
  }
}
