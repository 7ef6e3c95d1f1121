/*
 * Fills the seven view fields of EtcDeviceSelectActivity. inject looks up each required id in the
 * source and casts it to the field's declared type. reset nulls the same seven fields so the
 * activity no longer holds its views.
 */
package com.ralvano.app.activity.etc;

import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.ralvano.app.R;

public class EtcDeviceSelectActivity$$ViewInjector<T extends EtcDeviceSelectActivity> implements ButterKnife.Injector<T> {
  @Override
  public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    // Each findRequiredView call fails if its id is missing, and castView fails if the view is not
    // of the field's type, so the layout and the fields must agree.
    View view;
    view = (View) finder.findRequiredView(source, R.id.btn_back, "field 'btnBack'");
    target.btnBack = (ImageButton) finder.castView(view, R.id.btn_back, "field 'btnBack'");
    view = (View) finder.findRequiredView(source, R.id.tv_title_51, "field 'tvTitle51'");
    target.tvTitle51 = (TextView) finder.castView(view, R.id.tv_title_51, "field 'tvTitle51'");
    view = (View) finder.findRequiredView(source, R.id.llMpos, "field 'llMpos'");
    target.llMpos = (LinearLayout) finder.castView(view, R.id.llMpos, "field 'llMpos'");
    view = (View) finder.findRequiredView(source, R.id.llObu, "field 'llObu'");
    target.llObu = (LinearLayout) finder.castView(view, R.id.llObu, "field 'llObu'");
    view = (View) finder.findRequiredView(source, R.id.tvOBUActivating, "field 'tvOBUActivating'");
    target.tvOBUActivating = (TextView) finder.castView(view, R.id.tvOBUActivating, "field 'tvOBUActivating'");
    // tvMpos and tvObu are the labels whose text the activity rewrites according to its 'from'
    // extra.
    view = (View) finder.findRequiredView(source, R.id.tvMpos, "field 'tvMpos'");
    target.tvMpos = (TextView) finder.castView(view, R.id.tvMpos, "field 'tvMpos'");
    view = (View) finder.findRequiredView(source, R.id.tvObu, "field 'tvObu'");
    target.tvObu = (TextView) finder.castView(view, R.id.tvObu, "field 'tvObu'");
  }

  @Override
  public void reset(T target) {
    target.btnBack = null;
    target.tvTitle51 = null;
    target.llMpos = null;
    target.llObu = null;
    target.tvOBUActivating = null;
    target.tvMpos = null;
    target.tvObu = null;
  }
}
