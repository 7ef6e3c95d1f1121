/*
 * Binds the waybill screen's back button and title text view to the activity's fields by id, and
 * reset sets both to null. No listener is attached, which is why target does not need to be final
 * here.
 */
package com.ralvano.app.activity;

import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.ralvano.app.R;

public class WaybllActivity$$ViewInjector<T extends com.ralvano.app.activity.WaybllActivity> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, T target, Object source) {
    View view;
    view = (View) finder.findRequiredView(source, R.id.btn_back, "field 'btnBack'");
    target.btnBack = (ImageButton) finder.castView(view, R.id.btn_back, "field 'btnBack'");
    view = (View) finder.findRequiredView(source, R.id.tv_title_51, "field 'mTvTitle51'");
    target.mTvTitle51 = (TextView) finder.castView(view, R.id.tv_title_51, "field 'mTvTitle51'");
  }

  @Override public void reset(T target) {
    target.btnBack = null;
    target.mTvTitle51 = null;
  }
}
