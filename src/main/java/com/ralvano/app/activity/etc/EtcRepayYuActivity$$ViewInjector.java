/*
 * Binds the three view fields of EtcRepayYuActivity to their layout views and clears them again.
 * inject looks up each id in source through the Finder, which fails with the quoted field name
 * when a required view is absent, and casts the view to the field's declared type; reset nulls
 * every field so the views are no longer held.
 */
package com.ralvano.app.activity.etc;

import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.ralvano.app.R;

public class EtcRepayYuActivity$$ViewInjector<T extends EtcRepayYuActivity> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.btn_back, "field 'btnBack'");
    target.btnBack = (ImageButton) finder.castView(view, R.id.btn_back, "field 'btnBack'");
    view = finder.findRequiredView(source, R.id.tv_title_51, "field 'tvTitle51'");
    target.tvTitle51 = (TextView) finder.castView(view, R.id.tv_title_51, "field 'tvTitle51'");
    view = finder.findRequiredView(source, R.id.llEmptyView, "field 'llEmptyView'");
    target.llEmptyView = (LinearLayout) finder.castView(view, R.id.llEmptyView, "field 'llEmptyView'");
  }

  @Override public void reset(T target) {
    target.btnBack = null;
    target.tvTitle51 = null;
    target.llEmptyView = null;
  }
}
