/*
 * Binds the six views of the password-code screen onto the activity's fields, and clears them
 * again. inject finds each id in the source through findRequiredView, which fails if the id is
 * absent, and castView converts the view to the field's declared type. The text passed with each
 * lookup names the field for that error.
 */
package com.ralvano.app.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.ralvano.app.R;

public class FindPwdActivity$$ViewInjector<T extends com.ralvano.app.activity.FindPwdActivity> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tv_title_51, "field 'tvTitle'");
    target.tvTitle = finder.castView(view, R.id.tv_title_51, "field 'tvTitle'");
    view = finder.findRequiredView(source, R.id.btn_back, "field 'btnBack'");
    target.btnBack = finder.castView(view, R.id.btn_back, "field 'btnBack'");
    view = finder.findRequiredView(source, R.id.tvMobile, "field 'tvMobile'");
    target.tvMobile = finder.castView(view, R.id.tvMobile, "field 'tvMobile'");
    view = finder.findRequiredView(source, R.id.edtYzm, "field 'edtYzm'");
    target.edtYzm = finder.castView(view, R.id.edtYzm, "field 'edtYzm'");
    view = finder.findRequiredView(source, R.id.tv_getcode, "field 'tv_getcode'");
    target.tv_getcode = finder.castView(view, R.id.tv_getcode, "field 'tv_getcode'");
    view = finder.findRequiredView(source, R.id.tvNext, "field 'tvNext'");
    target.tvNext = finder.castView(view, R.id.tvNext, "field 'tvNext'");
  }

  /**
   * Nulls every field set by inject. The activity must not touch these views afterwards until
   * inject is called again.
   */
  @Override public void reset(T target) {
    target.tvTitle = null;
    target.btnBack = null;
    target.tvMobile = null;
    target.edtYzm = null;
    target.tv_getcode = null;
    target.tvNext = null;
  }
}
