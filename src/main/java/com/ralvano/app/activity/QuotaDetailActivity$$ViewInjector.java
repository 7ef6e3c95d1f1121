/*
 * Binds the six view fields of QuotaDetailActivity from a view source and clears them again:
 * inject looks up each id through the finder, casts the view to the field's declared type and
 * stores it, while reset sets every one of those fields back to null.
 */
package com.ralvano.app.activity;

import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.ralvano.app.R;
import com.ralvano.app.view.RoundProgressBar;

public class QuotaDetailActivity$$ViewInjector<T extends com.ralvano.app.activity.QuotaDetailActivity> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, T target, Object source) {
    View view;
    // findRequiredView fails with the quoted description when the id is absent from source, so a
    // layout missing any of these six ids stops binding at that view; castView uses the same text
    // to label a failed cast.
    view = finder.findRequiredView(source, R.id.btn_back, "field 'btnBack'");
    target.btnBack = finder.castView(view, R.id.btn_back, "field 'btnBack'");
    view = finder.findRequiredView(source, R.id.btn_info, "field 'mBtnInfo'");
    target.mBtnInfo = finder.castView(view, R.id.btn_info, "field 'mBtnInfo'");
    view = finder.findRequiredView(source, R.id.tv_title_51, "field 'mTvTitle51'");
    target.mTvTitle51 = finder.castView(view, R.id.tv_title_51, "field 'mTvTitle51'");
    view = finder.findRequiredView(source, R.id.tv_quota, "field 'tv_quota'");
    target.tv_quota = finder.castView(view, R.id.tv_quota, "field 'tv_quota'");
    view = finder.findRequiredView(source, R.id.tv_state, "field 'tv_state'");
    target.tv_state = finder.castView(view, R.id.tv_state, "field 'tv_state'");
    view = finder.findRequiredView(source, R.id.roundProgressBar3, "field 'roundProgressBar3'");
    target.roundProgressBar3 = finder.castView(view, R.id.roundProgressBar3, "field 'roundProgressBar3'");
  }

  @Override public void reset(T target) {
    target.btnBack = null;
    target.mBtnInfo = null;
    target.mTvTitle51 = null;
    target.tv_quota = null;
    target.tv_state = null;
    target.roundProgressBar3 = null;
  }
}
