/*
 * Binds the back button and title text of a BiddingDetailActivity to the views with ids btn_back
 * and tv_title_51, failing through the finder if either is absent or of the wrong type; reset
 * clears both fields again.
 */
package com.ralvano.app.activity;

import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.ralvano.app.R;

public class BiddingDetailActivity$$ViewInjector<T extends BiddingDetailActivity> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.btn_back, "field 'btnBack'");
    target.btnBack = (ImageButton) finder.castView(view, R.id.btn_back, "field 'btnBack'");
    view = finder.findRequiredView(source, R.id.tv_title_51, "field 'mTvTitle51'");
    target.mTvTitle51 = (TextView) finder.castView(view, R.id.tv_title_51, "field 'mTvTitle51'");
  }

  @Override public void reset(T target) {
    target.btnBack = null;
    target.mTvTitle51 = null;
  }
}
