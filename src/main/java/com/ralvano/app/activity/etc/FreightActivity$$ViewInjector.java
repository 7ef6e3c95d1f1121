/*
 * Binds the view fields of FreightActivity to the views of its inflated layout, and clears them
 * again. inject looks up each id through the ButterKnife finder, which fails with an error naming
 * the field if the id is absent. It then casts the view to the field's declared type and stores
 * it, and reset nulls every field that inject set. inject can only succeed once the activity's
 * layout is in place, so FreightActivity calls ButterKnife.inject right after setContentView.
 */
package com.ralvano.app.activity.etc;

import android.view.View;

import butterknife.ButterKnife;

import com.ralvano.app.R;

/**
 * Bounding T by FreightActivity lets the injector write the activity's package-private fields
 * directly, so those fields cannot be made private while this injector assigns them.
 */
public class FreightActivity$$ViewInjector<T extends FreightActivity> implements ButterKnife.Injector<T> {
  /**
   * Each lookup is paired with a cast to the target field's type; the quoted text is only used in
   * the error message when the lookup or cast fails, so it names the field rather than the id.
   */
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    // One local is reused for every lookup; it holds each found view only until it has been cast
    // and assigned.
    View view;
    view = finder.findRequiredView(source, R.id.btn_back, "field 'btnBack'");
    target.btnBack = finder.castView(view, R.id.btn_back, "field 'btnBack'");
    view = finder.findRequiredView(source, R.id.tv_title_51, "field 'tvTitle51'");
    target.tvTitle51 = finder.castView(view, R.id.tv_title_51, "field 'tvTitle51'");
    view = finder.findRequiredView(source, R.id.tvForm, "field 'tvForm'");
    target.tvForm = finder.castView(view, R.id.tvForm, "field 'tvForm'");
    view = finder.findRequiredView(source, R.id.llDeparture, "field 'llDeparture'");
    target.llDeparture = finder.castView(view, R.id.llDeparture, "field 'llDeparture'");
    view = finder.findRequiredView(source, R.id.tvDestination, "field 'tvDestination'");
    target.tvDestination = finder.castView(view, R.id.tvDestination, "field 'tvDestination'");
    view = finder.findRequiredView(source, R.id.llDestination, "field 'llDestination'");
    target.llDestination = finder.castView(view, R.id.llDestination, "field 'llDestination'");
    view = finder.findRequiredView(source, R.id.llFreight, "field 'llFreight'");
    target.llFreight = finder.castView(view, R.id.llFreight, "field 'llFreight'");
    view = finder.findRequiredView(source, R.id.tvTip1, "field 'tvTip1'");
    target.tvTip1 = finder.castView(view, R.id.tvTip1, "field 'tvTip1'");
    view = finder.findRequiredView(source, R.id.tvMinDistance, "field 'tvMinDistance'");
    target.tvMinDistance = finder.castView(view, R.id.tvMinDistance, "field 'tvMinDistance'");
    view = finder.findRequiredView(source, R.id.llMinDistance, "field 'llMinDistance'");
    target.llMinDistance = finder.castView(view, R.id.llMinDistance, "field 'llMinDistance'");
    view = finder.findRequiredView(source, R.id.tvTip2, "field 'tvTip2'");
    target.tvTip2 = finder.castView(view, R.id.tvTip2, "field 'tvTip2'");
    view = finder.findRequiredView(source, R.id.tvMinTime, "field 'tvMinTime'");
    target.tvMinTime = finder.castView(view, R.id.tvMinTime, "field 'tvMinTime'");
    view = finder.findRequiredView(source, R.id.llMinTime, "field 'llMinTime'");
    target.llMinTime = finder.castView(view, R.id.llMinTime, "field 'llMinTime'");
    view = finder.findRequiredView(source, R.id.tvTip3, "field 'tvTip3'");
    target.tvTip3 = finder.castView(view, R.id.tvTip3, "field 'tvTip3'");
    view = finder.findRequiredView(source, R.id.tvHighSpeedWay, "field 'tvHighSpeedWay'");
    target.tvHighSpeedWay = finder.castView(view, R.id.tvHighSpeedWay, "field 'tvHighSpeedWay'");
    view = finder.findRequiredView(source, R.id.llHighSpeedWay, "field 'llHighSpeedWay'");
    target.llHighSpeedWay = finder.castView(view, R.id.llHighSpeedWay, "field 'llHighSpeedWay'");
    view = finder.findRequiredView(source, R.id.tvFee, "field 'tvFee'");
    target.tvFee = finder.castView(view, R.id.tvFee, "field 'tvFee'");
    view = finder.findRequiredView(source, R.id.btnCalculation, "field 'btnCalculation'");
    target.btnCalculation = finder.castView(view, R.id.btnCalculation, "field 'btnCalculation'");
    view = finder.findRequiredView(source, R.id.freightEdit, "field 'freightEdit'");
    target.freightEdit = finder.castView(view, R.id.freightEdit, "field 'freightEdit'");
    // The MapView is bound like any other view; forwarding its lifecycle calls is left to the
    // activity.
    view = finder.findRequiredView(source, R.id.map, "field 'mMapView'");
    target.mMapView = finder.castView(view, R.id.map, "field 'mMapView'");
  }

  /**
   * Nulls the same fields inject set, in the same order; a field added to inject must also be
   * cleared here, or the activity keeps a reference to the old view.
   */
  @Override public void reset(T target) {
    target.btnBack = null;
    target.tvTitle51 = null;
    target.tvForm = null;
    target.llDeparture = null;
    target.tvDestination = null;
    target.llDestination = null;
    target.llFreight = null;
    target.tvTip1 = null;
    target.tvMinDistance = null;
    target.llMinDistance = null;
    target.tvTip2 = null;
    target.tvMinTime = null;
    target.llMinTime = null;
    target.tvTip3 = null;
    target.tvHighSpeedWay = null;
    target.llHighSpeedWay = null;
    target.tvFee = null;
    target.btnCalculation = null;
    target.freightEdit = null;
    target.mMapView = null;
  }
}
