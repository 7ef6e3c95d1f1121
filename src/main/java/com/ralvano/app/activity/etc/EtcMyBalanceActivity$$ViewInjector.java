/*
 * Binds EtcMyBalanceActivity's four view fields to their ids, requiring each view to exist and to
 * match the field's type. reset clears all four fields.
 */
package com.ralvano.app.activity.etc;

import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.ralvano.app.R;

public class EtcMyBalanceActivity$$ViewInjector<T extends EtcMyBalanceActivity> implements ButterKnife.Injector<T> {
  @Override
  public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = (View) finder.findRequiredView(source, R.id.btn_back, "field 'btnBack'");
    target.btnBack = (ImageButton) finder.castView(view, R.id.btn_back, "field 'btnBack'");
    view = (View) finder.findRequiredView(source, R.id.tv_title_51, "field 'tvTitle51'");
    target.tvTitle51 = (TextView) finder.castView(view, R.id.tv_title_51, "field 'tvTitle51'");
    // The field name differs from the id here: tv_bz is filled from R.id.tv_right, the view that
    // the activity turns into an icon link to the record screen.
    view = (View) finder.findRequiredView(source, R.id.tv_right, "field 'tv_bz'");
    target.tv_bz = (TextView) finder.castView(view, R.id.tv_right, "field 'tv_bz'");
    view = (View) finder.findRequiredView(source, R.id.keyongyue, "field 'keyongyue'");
    target.keyongyue = (TextView) finder.castView(view, R.id.keyongyue, "field 'keyongyue'");
  }

  @Override
  public void reset(T target) {
    target.btnBack = null;
    target.tvTitle51 = null;
    target.tv_bz = null;
    target.keyongyue = null;
  }
}
