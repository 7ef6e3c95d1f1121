/*
 * Binds the five views of the credit application screen onto the activity's fields, and clears
 * them again. inject looks up each id in the given source and casts it to the field's type;
 * findRequiredView fails if the id is absent. The text passed with each lookup names the field for
 * that error.
 */
package com.ralvano.app.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.ralvano.app.R;

public class CreditApplicationActivity$$ViewInjector<T extends com.ralvano.app.activity.CreditApplicationActivity> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.btn_back, "field 'btnBack'");
    target.btnBack = finder.castView(view, R.id.btn_back, "field 'btnBack'");
    view = finder.findRequiredView(source, R.id.tv_title_51, "field 'tvTitle51'");
    target.tvTitle51 = finder.castView(view, R.id.tv_title_51, "field 'tvTitle51'");
    view = finder.findRequiredView(source, R.id.etCarEngine, "field 'etCarEngine'");
    target.etCarEngine = finder.castView(view, R.id.etCarEngine, "field 'etCarEngine'");
    view = finder.findRequiredView(source, R.id.etduohang, "field 'etduohang'");
    target.etduohang = finder.castView(view, R.id.etduohang, "field 'etduohang'");
    view = finder.findRequiredView(source, R.id.btn_sure, "field 'btn_sure'");
    target.btn_sure = finder.castView(view, R.id.btn_sure, "field 'btn_sure'");
  }

  /**
   * Sets every field bound by inject back to null. The activity's view fields must not be used
   * after this until inject runs again.
   */
  @Override public void reset(T target) {
    target.btnBack = null;
    target.tvTitle51 = null;
    target.etCarEngine = null;
    target.etduohang = null;
    target.btn_sure = null;
  }
}
