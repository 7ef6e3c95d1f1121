/*
 * Butter Knife injector for ProductListActivity. Its inject method finds four required views by
 * id, casts them into the activity's fields, and gives the back and info buttons debounced click
 * listeners that forward to the activity's onClick. Its reset method clears the same fields.
 */
package com.ralvano.app.activity;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.ralvano.app.R;

public class ProductListActivity$$ViewInjector<T extends com.ralvano.app.activity.ProductListActivity> implements ButterKnife.Injector<T> {

  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // A missing required view raises an error that quotes this description string naming the
    // field.
    view = finder.findRequiredView(source, R.id.lv, "field 'mLv'");
    target.mLv = finder.castView(view, R.id.lv, "field 'mLv'");
    view = finder.findRequiredView(source, R.id.btn_back, "field 'btnBack' and method 'onClick'");
    target.btnBack = finder.castView(view, R.id.btn_back, "field 'btnBack'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          // Debounced, so a rapid repeat tap is dropped before reaching onClick.
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.btn_info, "field 'mBtnInfo' and method 'onClick'");
    target.mBtnInfo = finder.castView(view, R.id.btn_info, "field 'mBtnInfo'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.tv_title_51, "field 'mTvTitle51'");
    target.mTvTitle51 = finder.castView(view, R.id.tv_title_51, "field 'mTvTitle51'");
  }

  @Override public void reset(T target) {
    target.mLv = null;
    target.btnBack = null;
    target.mBtnInfo = null;
    target.mTvTitle51 = null;
  }
}
