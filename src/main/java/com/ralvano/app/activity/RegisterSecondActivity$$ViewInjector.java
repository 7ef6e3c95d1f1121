/*
 * Binds the password screen's views to RegisterSecondActivity fields and sends clicks on the back
 * and submit buttons to its onClick, which tells them apart by view id. inject must run after the
 * layout is set, because each lookup is required and fails when its id is absent. reset clears the
 * same five fields.
 */
package com.ralvano.app.activity;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.ralvano.app.R;

public class RegisterSecondActivity$$ViewInjector<T extends RegisterSecondActivity> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.btn_back, "field 'btnBack' and method 'onClick'");
    target.btnBack = finder.castView(view, R.id.btn_back, "field 'btnBack'");
    // The debouncing listener ignores a click that follows another too closely, so a quick double
    // tap does not call onClick twice.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.tv_title_51, "field 'tv_title_51'");
    target.tv_title_51 = finder.castView(view, R.id.tv_title_51, "field 'tv_title_51'");
    view = finder.findRequiredView(source, R.id.et_registerPwd, "field 'etRegisterPwd'");
    target.etRegisterPwd = finder.castView(view, R.id.et_registerPwd, "field 'etRegisterPwd'");
    view = finder.findRequiredView(source, R.id.et_registerPwdRe, "field 'etRegisterPwdRe'");
    target.etRegisterPwdRe = finder.castView(view, R.id.et_registerPwdRe, "field 'etRegisterPwdRe'");
    // The submit button's field is a TextView, so the cast type is the declared field type and not
    // a Button.
    view = finder.findRequiredView(source, R.id.btn_registerSubmit, "field 'btnRegisterSubmit' and method 'onClick'");
    target.btnRegisterSubmit = finder.castView(view, R.id.btn_registerSubmit, "field 'btnRegisterSubmit'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.onClick(p0);
        }
      });
  }

  /**
   * Drops every injected view reference so the activity no longer holds views once ButterKnife
   * resets it.
   */
  @Override public void reset(T target) {
    target.btnBack = null;
    target.tv_title_51 = null;
    target.etRegisterPwd = null;
    target.etRegisterPwdRe = null;
    target.btnRegisterSubmit = null;
  }
}
