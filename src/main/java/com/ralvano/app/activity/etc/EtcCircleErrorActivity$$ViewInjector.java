/*
 * Binds the nine view fields of an EtcCircleErrorActivity from its layout and clears them again,
 * as the ButterKnife injector for that screen. inject looks up each id through the finder and
 * casts the view it finds to the field's type, and reset nulls the same fields.
 */
package com.ralvano.app.activity.etc;

import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.ralvano.app.R;

public class EtcCircleErrorActivity$$ViewInjector<T extends EtcCircleErrorActivity> implements ButterKnife.Injector<T> {
  /**
   * Every id is required. findRequiredView reports the quoted field description if the layout
   * lacks that id, and castView reports it if the view's type does not match. The three
   * tvErrorReasonTip views must exist even when the activity leaves their layout text alone.
   */
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.btn_back, "field 'btnBack'");
    target.btnBack = finder.castView(view, R.id.btn_back, "field 'btnBack'");
    view = finder.findRequiredView(source, R.id.tv_title_51, "field 'tvTitle51'");
    target.tvTitle51 = finder.castView(view, R.id.tv_title_51, "field 'tvTitle51'");
    view = finder.findRequiredView(source, R.id.tvTip, "field 'tvTip'");
    target.tvTip = finder.castView(view, R.id.tvTip, "field 'tvTip'");
    view = finder.findRequiredView(source, R.id.tvTip1, "field 'tvTip1'");
    target.tvTip1 = finder.castView(view, R.id.tvTip1, "field 'tvTip1'");
    view = finder.findRequiredView(source, R.id.tvToCircle, "field 'tvToCircle'");
    target.tvToCircle = finder.castView(view, R.id.tvToCircle, "field 'tvToCircle'");
    view = finder.findRequiredView(source, R.id.tvErrorReasonTitle, "field 'tvErrorReasonTitle'");
    target.tvErrorReasonTitle = finder.castView(view, R.id.tvErrorReasonTitle, "field 'tvErrorReasonTitle'");
    view = finder.findRequiredView(source, R.id.tvErrorReasonTip1, "field 'tvErrorReasonTip1'");
    target.tvErrorReasonTip1 = finder.castView(view, R.id.tvErrorReasonTip1, "field 'tvErrorReasonTip1'");
    view = finder.findRequiredView(source, R.id.tvErrorReasonTip2, "field 'tvErrorReasonTip2'");
    target.tvErrorReasonTip2 = finder.castView(view, R.id.tvErrorReasonTip2, "field 'tvErrorReasonTip2'");
    view = finder.findRequiredView(source, R.id.tvErrorReasonTip3, "field 'tvErrorReasonTip3'");
    target.tvErrorReasonTip3 = finder.castView(view, R.id.tvErrorReasonTip3, "field 'tvErrorReasonTip3'");
  }

  /**
   * Clears the same nine fields set in inject so the target stops holding its views. Fields added
   * to inject belong here too.
   */
  @Override public void reset(T target) {
    target.btnBack = null;
    target.tvTitle51 = null;
    target.tvTip = null;
    target.tvTip1 = null;
    target.tvToCircle = null;
    target.tvErrorReasonTitle = null;
    target.tvErrorReasonTip1 = null;
    target.tvErrorReasonTip2 = null;
    target.tvErrorReasonTip3 = null;
  }
}
