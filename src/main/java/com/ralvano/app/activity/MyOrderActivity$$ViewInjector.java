/*
 * Binds MyOrderActivity's back button, title, order list and orderView layout by id through
 * ButterKnife's Finder. Each lookup fails on a missing id or a wrong view type, and reset clears
 * all four fields.
 */
package com.ralvano.app.activity;

import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.ralvano.app.R;

public class MyOrderActivity$$ViewInjector<T extends com.ralvano.app.activity.MyOrderActivity> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.btn_back, "field 'btnBack'");
    target.btnBack = finder.castView(view, R.id.btn_back, "field 'btnBack'");
    view = finder.findRequiredView(source, R.id.tv_title_51, "field 'tvTitle51'");
    target.tvTitle51 = finder.castView(view, R.id.tv_title_51, "field 'tvTitle51'");
    view = finder.findRequiredView(source, R.id.my_order_list, "field 'my_order_list'");
    target.my_order_list = finder.castView(view, R.id.my_order_list, "field 'my_order_list'");
    // orderView is bound here as a field, and initView finds the same id again to use as the
    // list's empty view.
    view = finder.findRequiredView(source, R.id.orderView, "field 'orderView'");
    target.orderView = finder.castView(view, R.id.orderView, "field 'orderView'");
  }

  @Override public void reset(T target) {
    target.btnBack = null;
    target.tvTitle51 = null;
    target.my_order_list = null;
    target.orderView = null;
  }
}
