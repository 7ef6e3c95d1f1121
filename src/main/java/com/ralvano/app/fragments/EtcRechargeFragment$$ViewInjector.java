/*
 * Binds the nine annotated view fields of EtcRechargeFragment to views looked up by id in the
 * inflated layout, and clears them again. inject runs a find-then-cast pair for each field against
 * the source view. reset sets the same fields back to null, so the fragment holds no view
 * references after its view is torn down. The fragment's ButterKnife.inject and ButterKnife.reset
 * calls reach these two methods.
 */
package com.ralvano.app.fragments;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import cn.bingoogolapple.bgabanner.BGABanner;

import com.ralvano.app.R;
import com.ralvano.app.view.ADTextView;

public class EtcRechargeFragment$$ViewInjector<T extends EtcRechargeFragment> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails when the id is absent from the layout, so every field here is
    // mandatory; the quoted string names the field only for that error message.
    view = finder.findRequiredView(source, R.id.banner, "field 'mBanner'");
    // castView converts the found View to the field's declared type, so a layout whose view under
    // this id has another class fails here instead of later in the fragment.
    target.mBanner = finder.castView(view, R.id.banner, "field 'mBanner'");
    view = finder.findRequiredView(source, R.id.llTextBanner, "field 'llTextBanner'");
    target.llTextBanner = finder.castView(view, R.id.llTextBanner, "field 'llTextBanner'");
    view = finder.findRequiredView(source, R.id.bannerText, "field 'bannerText'");
    target.bannerText = finder.castView(view, R.id.bannerText, "field 'bannerText'");
    view = finder.findRequiredView(source, R.id.homeRight, "field 'homeRight'");
    target.homeRight = finder.castView(view, R.id.homeRight, "field 'homeRight'");
    view = finder.findRequiredView(source, R.id.tvOBUOrder, "field 'tvOBUOrder'");
    target.tvOBUOrder = finder.castView(view, R.id.tvOBUOrder, "field 'tvOBUOrder'");
    view = finder.findRequiredView(source, R.id.tvPOSApply, "field 'tvPOSApply'");
    target.tvPOSApply = finder.castView(view, R.id.tvPOSApply, "field 'tvPOSApply'");
    view = finder.findRequiredView(source, R.id.tvAddress, "field 'tvAddress'");
    target.tvAddress = finder.castView(view, R.id.tvAddress, "field 'tvAddress'");
    view = finder.findRequiredView(source, R.id.tvWeather, "field 'tvWeather'");
    target.tvWeather = finder.castView(view, R.id.tvWeather, "field 'tvWeather'");
    view = finder.findRequiredView(source, R.id.viewpager, "field 'viewpager'");
    target.viewpager = finder.castView(view, R.id.viewpager, "field 'viewpager'");
  }

  /**
   * Nulls exactly the fields that inject sets; a field added to inject must also be added here or
   * its view stays referenced after onDestroyView.
   */
  @Override public void reset(T target) {
    target.mBanner = null;
    target.llTextBanner = null;
    target.bannerText = null;
    target.homeRight = null;
    target.tvOBUOrder = null;
    target.tvPOSApply = null;
    target.tvAddress = null;
    target.tvWeather = null;
    target.viewpager = null;
  }
}
