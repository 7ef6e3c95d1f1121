/*
 * Binds ForgetPwdSecondAcitvity's five views by resource id into its fields and sends clicks on
 * the back and submit buttons to its onClick through debouncing listeners. inject must run before
 * the activity reads any of those fields, and reset sets all five back to null.
 */
package com.ralvano.app.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.ralvano.app.R;

public class ForgetPwdSecondAcitvity$$ViewInjector<T extends ForgetPwdSecondAcitvity> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // A missing view id makes findRequiredView fail with an error that names the field from this
    // description text.
    view = finder.findRequiredView(source, R.id.btn_back, "field 'btnBack' and method 'onClick'");
    target.btnBack = finder.castView(view, R.id.btn_back, "field 'btnBack'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_title_51, "field 'tv_title_51'");
    target.tv_title_51 = finder.castView(view, R.id.tv_title_51, "field 'tv_title_51'");
    view = finder.findRequiredView(source, R.id.et_forgetPwd, "field 'etForgetPwd'");
    target.etForgetPwd = finder.castView(view, R.id.et_forgetPwd, "field 'etForgetPwd'");
    view = finder.findRequiredView(source, R.id.et_forgetPwdRe, "field 'etForgetPwdRe'");
    target.etForgetPwdRe = finder.castView(view, R.id.et_forgetPwdRe, "field 'etForgetPwdRe'");
    view = finder.findRequiredView(source, R.id.btn_registerSubmit, "field 'btnRegisterSubmit' and method 'onClick'");
    target.btnRegisterSubmit = finder.castView(view, R.id.btn_registerSubmit, "field 'btnRegisterSubmit'");
    // Debouncing drops rapid repeat taps, which helps keep a quick double tap from starting two
    // reset requests.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.onClick(p0);
      }
    });
  }

  @Override public void reset(T target) {
    target.btnBack = null;
    target.tv_title_51 = null;
    target.etForgetPwd = null;
    target.etForgetPwdRe = null;
    target.btnRegisterSubmit = null;
  }
}
