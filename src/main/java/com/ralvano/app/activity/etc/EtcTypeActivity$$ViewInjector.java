/*
 * Binds EtcTypeActivity's six view fields (back button, title, type text, tip, confirm text and
 * result image) to views in the inflated layout. inject resolves each id through the Finder, which
 * fails with the quoted field name when a required view is absent, then casts the view to the
 * field's declared type; reset nulls all six fields.
 */
package com.ralvano.app.activity.etc;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.ralvano.app.R;

public class EtcTypeActivity$$ViewInjector<T extends EtcTypeActivity> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.btn_back, "field 'btnBack'");
    target.btnBack = (ImageButton) finder.castView(view, R.id.btn_back, "field 'btnBack'");
    view = finder.findRequiredView(source, R.id.tv_title_51, "field 'tvTitle51'");
    target.tvTitle51 = (TextView) finder.castView(view, R.id.tv_title_51, "field 'tvTitle51'");
    view = finder.findRequiredView(source, R.id.tvType, "field 'tvType'");
    target.tvType = (TextView) finder.castView(view, R.id.tvType, "field 'tvType'");
    view = finder.findRequiredView(source, R.id.tvTip, "field 'tvTip'");
    target.tvTip = (TextView) finder.castView(view, R.id.tvTip, "field 'tvTip'");
    view = finder.findRequiredView(source, R.id.tvSuccess, "field 'tvSuccess'");
    target.tvSuccess = (TextView) finder.castView(view, R.id.tvSuccess, "field 'tvSuccess'");
    view = finder.findRequiredView(source, R.id.imSuc, "field 'imSuc'");
    target.imSuc = (ImageView) finder.castView(view, R.id.imSuc, "field 'imSuc'");
  }

  /**
   * Must mirror inject, so a field added to one needs adding to the other.
   */
  @Override public void reset(T target) {
    target.btnBack = null;
    target.tvTitle51 = null;
    target.tvType = null;
    target.tvTip = null;
    target.tvSuccess = null;
    target.imSuc = null;
  }
}
