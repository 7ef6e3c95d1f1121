/*
 * Binds MyIntegrationActivity's title, back button and intName fields to their views by id through
 * ButterKnife's Finder, failing on a missing id or a wrong view type; reset nulls all three.
 */
package com.ralvano.app.activity;

import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.ralvano.app.R;

public class MyIntegrationActivity$$ViewInjector<T extends com.ralvano.app.activity.MyIntegrationActivity> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tv_title_51, "field 'tvTitle'");
    target.tvTitle = finder.castView(view, R.id.tv_title_51, "field 'tvTitle'");
    // Here the back button field is btnBack, bound from the same btn_back id that MineActivity
    // uses.
    view = finder.findRequiredView(source, R.id.btn_back, "field 'btnBack'");
    target.btnBack = finder.castView(view, R.id.btn_back, "field 'btnBack'");
    view = finder.findRequiredView(source, R.id.intName, "field 'intName'");
    target.intName = finder.castView(view, R.id.intName, "field 'intName'");
  }

  @Override public void reset(T target) {
    target.tvTitle = null;
    target.btnBack = null;
    target.intName = null;
  }
}
