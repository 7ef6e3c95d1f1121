/*
 * Binds five view fields of NearbyFragment to views found in a source by resource id, and clears
 * them again. inject looks up each id as a required view and casts it to the field's declared
 * type. reset nulls the same five fields, so the fragment holds no view references afterwards.
 */
package com.ralvano.app.fragments;

import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.ralvano.app.R;

public class NearbyFragment$$ViewInjector<T extends com.ralvano.app.fragments.NearbyFragment> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with an error naming the quoted field when the id is absent, instead
    // of returning null; castView then converts the view to the field's type.
    view = finder.findRequiredView(source, R.id.btn_back, "field 'btnBack'");
    target.btnBack = finder.castView(view, R.id.btn_back, "field 'btnBack'");
    view = finder.findRequiredView(source, R.id.tv_title_51, "field 'tvTitle51'");
    target.tvTitle51 = finder.castView(view, R.id.tv_title_51, "field 'tvTitle51'");
    view = finder.findRequiredView(source, R.id.llGasstation, "field 'llGasstation'");
    target.llGasstation = finder.castView(view, R.id.llGasstation, "field 'llGasstation'");
    view = finder.findRequiredView(source, R.id.llRepairFactory, "field 'llRepairFactory'");
    target.llRepairFactory = finder.castView(view, R.id.llRepairFactory, "field 'llRepairFactory'");
    view = finder.findRequiredView(source, R.id.llServiceZone, "field 'llServiceZone'");
    target.llServiceZone = finder.castView(view, R.id.llServiceZone, "field 'llServiceZone'");
  }

  @Override public void reset(T target) {
    target.btnBack = null;
    target.tvTitle51 = null;
    target.llGasstation = null;
    target.llRepairFactory = null;
    target.llServiceZone = null;
  }
}
