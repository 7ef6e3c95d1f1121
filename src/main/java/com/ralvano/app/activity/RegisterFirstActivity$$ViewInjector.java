/*
 * Binds RegisterFirstActivity's seven view fields by id and wires four of those views to the
 * activity's single onClick, which tells them apart by view id. For each view, findRequiredView
 * fails with the quoted description when the id is missing, and castView converts the view to the
 * field type. The listener goes onto the same view just found. reset nulls the seven fields but
 * leaves the listeners on the views.
 */
package com.ralvano.app.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.ralvano.app.R;

public class RegisterFirstActivity$$ViewInjector<T extends com.ralvano.app.activity.RegisterFirstActivity> implements ButterKnife.Injector<T> {
  /**
   * target is final so the anonymous listeners below can capture it and call back into the
   * activity.
   */
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.btn_back, "field 'btnBack' and method 'onClick'");
    target.btnBack = finder.castView(view, R.id.btn_back, "field 'btnBack'");
    // DebouncingOnClickListener ignores clicks that arrive before a post queued by the previous
    // click has run, so a fast double tap reaches onClick once.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onClick(p0);
        }
      });
    // Of the seven fields, the title and the two edit texts are bound without a listener.
    view = finder.findRequiredView(source, R.id.tv_title_51, "field 'tv_title_51'");
    target.tv_title_51 = finder.castView(view, R.id.tv_title_51, "field 'tv_title_51'");
    view = finder.findRequiredView(source, R.id.et_registerPhone, "field 'etRegisterPhone'");
    target.etRegisterPhone = finder.castView(view, R.id.et_registerPhone, "field 'etRegisterPhone'");
    view = finder.findRequiredView(source, R.id.et_registerIdentify, "field 'etRegisterIdentify'");
    target.etRegisterIdentify = finder.castView(view, R.id.et_registerIdentify, "field 'etRegisterIdentify'");
    view = finder.findRequiredView(source, R.id.btn_identify, "field 'btnIdentify' and method 'onClick'");
    target.btnIdentify = finder.castView(view, R.id.btn_identify, "field 'btnIdentify'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.btn_registerNext, "field 'btnRegisterNext' and method 'onClick'");
    target.btnRegisterNext = finder.castView(view, R.id.btn_registerNext, "field 'btnRegisterNext'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.tvTip, "field 'tvTip' and method 'onClick'");
    target.tvTip = finder.castView(view, R.id.tvTip, "field 'tvTip'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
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
    target.etRegisterPhone = null;
    target.etRegisterIdentify = null;
    target.btnIdentify = null;
    target.btnRegisterNext = null;
    target.tvTip = null;
  }
}
