/*
 * Looks up the back button, title and map view of RoadConditionsActivity and stores them in its
 * fields. No click listeners are bound here, because the activity sets the back button's listener
 * itself. reset nulls the same three fields.
 */
package com.ralvano.app.activity;

import android.view.View;

import butterknife.ButterKnife;

import com.ralvano.app.R;

public class RoadConditionsActivity$$ViewInjector<T extends RoadConditionsActivity> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.btn_back, "field 'btnBack'");
    target.btnBack = finder.castView(view, R.id.btn_back, "field 'btnBack'");
    view = finder.findRequiredView(source, R.id.tv_title_51, "field 'tvTitle51'");
    target.tvTitle51 = finder.castView(view, R.id.tv_title_51, "field 'tvTitle51'");
    // The layout must contain R.id.map, or the whole injection fails.
    view = finder.findRequiredView(source, R.id.map, "field 'mMapView'");
    target.mMapView = finder.castView(view, R.id.map, "field 'mMapView'");
  }

  @Override public void reset(T target) {
    target.btnBack = null;
    target.tvTitle51 = null;
    target.mMapView = null;
  }
}
