/*
 * Binds the views of ForgetPwdFirstActivity's layout to its fields and sends clicks on three of
 * them to its onClick. inject looks up each view in source by resource id, casts it to the field's
 * type and stores it on target. The back, get-code and next buttons also get a click listener that
 * passes the clicked view on. reset sets every field that inject filled back to null, so the views
 * can be released once inject has run.
 */
package com.ralvano.app.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.ralvano.app.R;

public class ForgetPwdFirstActivity$$ViewInjector<T extends ForgetPwdFirstActivity> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with an error naming the field and method in this text when the id is
    // absent, so every id used here must exist in the layout behind source.
    view = finder.findRequiredView(source, R.id.btn_back, "field 'btnBack' and method 'onClick'");
    target.btnBack = finder.castView(view, R.id.btn_back, "field 'btnBack'");
    // DebouncingOnClickListener filters out rapid repeat clicks before it calls doClick, and
    // onClick then tells the buttons apart by the view's id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_title_51, "field 'tv_title_51'");
    target.tv_title_51 = finder.castView(view, R.id.tv_title_51, "field 'tv_title_51'");
    view = finder.findRequiredView(source, R.id.et_forgetPhone, "field 'etForgetPhone'");
    target.etForgetPhone = finder.castView(view, R.id.et_forgetPhone, "field 'etForgetPhone'");
    view = finder.findRequiredView(source, R.id.et_forgetIdentify, "field 'etForgetIdentify'");
    target.etForgetIdentify = finder.castView(view, R.id.et_forgetIdentify, "field 'etForgetIdentify'");
    view = finder.findRequiredView(source, R.id.btn_identify, "field 'btnIdentify' and method 'onClick'");
    target.btnIdentify = finder.castView(view, R.id.btn_identify, "field 'btnIdentify'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.btn_forgetNext, "field 'btnForgetNext' and method 'onClick'");
    target.btnForgetNext = finder.castView(view, R.id.btn_forgetNext, "field 'btnForgetNext'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.onClick(p0);
      }
    });
  }

  /**
   * Nulls exactly the six fields that inject sets; the click listeners stay attached to the views.
   */
  @Override public void reset(T target) {
    target.btnBack = null;
    target.tv_title_51 = null;
    target.etForgetPhone = null;
    target.etForgetIdentify = null;
    target.btnIdentify = null;
    target.btnForgetNext = null;
  }
}
