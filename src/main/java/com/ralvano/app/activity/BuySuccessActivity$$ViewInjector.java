/*
 * Binds five views of a BuySuccessActivity by id: the back and info image buttons, the title, the
 * name text and the right-hand text, each looked up as a required view and cast to its field's
 * type, with a description the finder uses in its error message. reset sets all five fields back
 * to null.
 */
package com.ralvano.app.activity;

import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.ralvano.app.R;

public class BuySuccessActivity$$ViewInjector<T extends BuySuccessActivity> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.btn_back, "field 'btnBack'");
    target.btnBack = (ImageButton) finder.castView(view, R.id.btn_back, "field 'btnBack'");
    view = finder.findRequiredView(source, R.id.btn_info, "field 'mBtnInfo'");
    target.mBtnInfo = (ImageButton) finder.castView(view, R.id.btn_info, "field 'mBtnInfo'");
    view = finder.findRequiredView(source, R.id.tv_title_51, "field 'mTvTitle51'");
    target.mTvTitle51 = (TextView) finder.castView(view, R.id.tv_title_51, "field 'mTvTitle51'");
    view = finder.findRequiredView(source, R.id.tv_name, "field 'tv_name'");
    target.tv_name = (TextView) finder.castView(view, R.id.tv_name, "field 'tv_name'");
    view = finder.findRequiredView(source, R.id.tv_right, "field 'tv_right'");
    target.tv_right = (TextView) finder.castView(view, R.id.tv_right, "field 'tv_right'");
  }

  @Override public void reset(T target) {
    target.btnBack = null;
    target.mBtnInfo = null;
    target.mTvTitle51 = null;
    target.tv_name = null;
    target.tv_right = null;
  }
}
