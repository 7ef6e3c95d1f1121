/*
 * Binds the change-password screen's title, back button, password field and next button by
 * resource id, and reset nulls them again. All four ids must exist in the inflated layout, because
 * findRequiredView is used for each one.
 */
package com.ralvano.app.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.ralvano.app.R;

public class ChangePwdActivity$$ViewInjector<T extends com.ralvano.app.activity.ChangePwdActivity> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The shared title id tv_title_51 is bound to a field here named tvTitle, and the description
    // string records that field name.
    view = finder.findRequiredView(source, R.id.tv_title_51, "field 'tvTitle'");
    target.tvTitle = finder.castView(view, R.id.tv_title_51, "field 'tvTitle'");
    view = finder.findRequiredView(source, R.id.btn_back, "field 'btnBack'");
    target.btnBack = finder.castView(view, R.id.btn_back, "field 'btnBack'");
    view = finder.findRequiredView(source, R.id.edtPwd, "field 'edtPwd'");
    target.edtPwd = finder.castView(view, R.id.edtPwd, "field 'edtPwd'");
    view = finder.findRequiredView(source, R.id.tvNext, "field 'tvNext'");
    target.tvNext = finder.castView(view, R.id.tvNext, "field 'tvNext'");
  }

  @Override public void reset(T target) {
    target.tvTitle = null;
    target.btnBack = null;
    target.edtPwd = null;
    target.tvNext = null;
  }
}
