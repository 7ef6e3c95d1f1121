/*
 * Generated binder that fills UpgradeComboActivity's annotated view fields from its layout by id
 * and routes clicks on btn_back, tv_quota_detail and btn_info to the activity's onClick. inject
 * must run after the layout is set, and reset clears the fields again while the listeners set here
 * stay on the views.
 */
package com.ralvano.app.activity;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.ralvano.app.R;

// Generated code from Butter Knife. Do not modify!
public class UpgradeComboActivity$$ViewInjector<T extends com.ralvano.app.activity.UpgradeComboActivity> implements ButterKnife.Injector<T> {
  /**
   * Each findRequiredView fails when its id is missing from the layout, and the description string
   * names the field or method in that failure message; castView then casts to the field's declared
   * type.
   */
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.btn_back, "field 'btnBack' and method 'onClick'");
    target.btnBack = finder.castView(view, R.id.btn_back, "field 'btnBack'");
    // The debouncing wrapper suppresses rapid repeated taps before forwarding to target.onClick.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.tv_right, "field 'tvRight'");
    target.tvRight = finder.castView(view, R.id.tv_right, "field 'tvRight'");
    view = finder.findRequiredView(source, R.id.tv_title_51, "field 'mTvTitle51'");
    target.mTvTitle51 = finder.castView(view, R.id.tv_title_51, "field 'mTvTitle51'");
    view = finder.findRequiredView(source, R.id.tv_wgm, "field 'tv_wgm'");
    target.tv_wgm = finder.castView(view, R.id.tv_wgm, "field 'tv_wgm'");
    view = finder.findRequiredView(source, R.id.lin_ygm, "field 'lin_ygm'");
    target.lin_ygm = finder.castView(view, R.id.lin_ygm, "field 'lin_ygm'");
    view = finder.findRequiredView(source, R.id.tv_quota, "field 'tv_quota'");
    target.tv_quota = finder.castView(view, R.id.tv_quota, "field 'tv_quota'");
    view = finder.findRequiredView(source, R.id.goToPay, "field 'goToPay'");
    target.goToPay = finder.castView(view, R.id.goToPay, "field 'goToPay'");
    view = finder.findRequiredView(source, R.id.payAmount, "field 'payAmount'");
    target.payAmount = finder.castView(view, R.id.payAmount, "field 'payAmount'");
    // The activity's initView later calls setOnClickListener on this view again, which replaces
    // this listener, so taps on it open the quota detail screen instead of reaching onClick.
    view = finder.findRequiredView(source, R.id.tv_quota_detail, "field 'tv_quota_detail' and method 'onClick'");
    target.tv_quota_detail = finder.castView(view, R.id.tv_quota_detail, "field 'tv_quota_detail'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.listView, "field 'mListView'");
    target.mListView = finder.castView(view, R.id.listView, "field 'mListView'");
    view = finder.findRequiredView(source, R.id.img, "field 'mImg'");
    target.mImg = finder.castView(view, R.id.img, "field 'mImg'");
    // btn_info has no field, so it is only wired to onClick, whose default branch ignores it.
    view = finder.findRequiredView(source, R.id.btn_info, "method 'onClick'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.onClick(p0);
        }
      });
  }

  /**
   * Nulls the eleven injected fields; btn_info needs no clearing since it was never stored.
   */
  @Override public void reset(T target) {
    target.btnBack = null;
    target.tvRight = null;
    target.mTvTitle51 = null;
    target.tv_wgm = null;
    target.lin_ygm = null;
    target.tv_quota = null;
    target.goToPay = null;
    target.payAmount = null;
    target.tv_quota_detail = null;
    target.mListView = null;
    target.mImg = null;
  }
}
