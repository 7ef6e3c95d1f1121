/*
 * Binds LoginActivity's annotated views by resource id and routes clicks to its onClick. inject
 * looks up each view through the Finder, casts it into the matching field, and gives the close,
 * forgot-password, login and register views a DebouncingOnClickListener that calls target.onClick.
 * reset clears the same seven fields.
 */
package com.ralvano.app.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.ralvano.app.R;

public class LoginActivity$$ViewInjector<T extends LoginActivity> implements ButterKnife.Injector<T> {
  /**
   * findRequiredView fails with the given description when the id is absent from the source, so
   * every one of these views must exist in the layout; the description text names the field and
   * method only for that error message.
   */
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.im_close, "field 'imClose' and method 'onClick'");
    target.imClose = finder.castView(view, R.id.im_close, "field 'imClose'");
    // DebouncingOnClickListener drops rapid repeat clicks before they reach doClick, so a double
    // tap on close or login reaches onClick only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.et_userName, "field 'etUserName'");
    target.etUserName = finder.castView(view, R.id.et_userName, "field 'etUserName'");
    view = finder.findRequiredView(source, R.id.et_userPwd, "field 'etUserPwd'");
    target.etUserPwd = finder.castView(view, R.id.et_userPwd, "field 'etUserPwd'");
    view = finder.findRequiredView(source, R.id.btn_forgetPwd, "field 'tvForgetPwd' and method 'onClick'");
    target.tvForgetPwd = finder.castView(view, R.id.btn_forgetPwd, "field 'tvForgetPwd'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.btn_login, "field 'btnLogin' and method 'onClick'");
    target.btnLogin = finder.castView(view, R.id.btn_login, "field 'btnLogin'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.btn_register, "field 'btnRegister' and method 'onClick'");
    target.btnRegister = finder.castView(view, R.id.btn_register, "field 'btnRegister'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.logo, "field 'logo'");
    target.logo = finder.castView(view, R.id.logo, "field 'logo'");
  }

  /**
   * Nulls every field set by inject so the activity no longer holds the views; the click listeners
   * stay on the views themselves.
   */
  @Override public void reset(T target) {
    target.imClose = null;
    target.etUserName = null;
    target.etUserPwd = null;
    target.tvForgetPwd = null;
    target.btnLogin = null;
    target.btnRegister = null;
    target.logo = null;
  }
}
