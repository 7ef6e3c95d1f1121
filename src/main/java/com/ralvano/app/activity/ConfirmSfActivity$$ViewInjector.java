/*
 * Binds the cardholder screen's back button, title, name, ID-number field and confirm button by
 * resource id, and reset nulls them again. All five are required views, so a layout missing any
 * one of them fails at inject time.
 */
package com.ralvano.app.activity;

import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.ralvano.app.R;

public class ConfirmSfActivity$$ViewInjector<T extends com.ralvano.app.activity.ConfirmSfActivity> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tv_title_51, "field 'tvTitle'");
    target.tvTitle = finder.castView(view, R.id.tv_title_51, "field 'tvTitle'");
    view = finder.findRequiredView(source, R.id.btn_back, "field 'btnBack'");
    target.btnBack = finder.castView(view, R.id.btn_back, "field 'btnBack'");
    view = finder.findRequiredView(source, R.id.tv_name, "field 'tv_name'");
    target.tv_name = finder.castView(view, R.id.tv_name, "field 'tv_name'");
    view = finder.findRequiredView(source, R.id.tv_cardID, "field 'tv_cardID'");
    target.tv_cardID = finder.castView(view, R.id.tv_cardID, "field 'tv_cardID'");
    // btn_sure is bound to a TextView field, so the layout element needs only be a TextView or a
    // subclass of it.
    view = finder.findRequiredView(source, R.id.btn_sure, "field 'btn_sure'");
    target.btn_sure = finder.castView(view, R.id.btn_sure, "field 'btn_sure'");
  }

  @Override public void reset(T target) {
    target.tvTitle = null;
    target.btnBack = null;
    target.tv_name = null;
    target.tv_cardID = null;
    target.btn_sure = null;
  }
}
