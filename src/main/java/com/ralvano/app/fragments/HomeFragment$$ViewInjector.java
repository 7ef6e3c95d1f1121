/*
 * Binds the home fragment's view fields to views found in a layout source, and clears them again.
 * inject looks up each id through the ButterKnife Finder and casts the result into the matching
 * field on the target. reset sets the same fields back to null so the fragment holds no views
 * after its layout is gone. The two methods must list the same fields, so a view field added to
 * the fragment needs a lookup pair in inject and a null assignment in reset.
 */
package com.ralvano.app.fragments;

import android.view.View;

import butterknife.ButterKnife;

import com.ralvano.app.R;

/**
 * Typed on the fragment class or a subclass, so every field it writes must be visible from this
 * package and must keep the declared view type.
 */
public class HomeFragment$$ViewInjector<T extends com.ralvano.app.fragments.HomeFragment> implements butterknife.ButterKnife.Injector<T> {
  /**
   * Each findRequiredView call fails when the id is absent from source, and the quoted text names
   * the field in that failure. castView then converts the found View to the field's declared type.
   * The order of the lookups does not matter, because each pair is independent.
   */
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.iv_0, "field 'iv_0'");
    target.iv_0 = finder.castView(view, R.id.iv_0, "field 'iv_0'");
    view = finder.findRequiredView(source, R.id.iv_1, "field 'iv_1'");
    target.iv_1 = finder.castView(view, R.id.iv_1, "field 'iv_1'");
    view = finder.findRequiredView(source, R.id.iv_2, "field 'iv_2'");
    target.iv_2 = finder.castView(view, R.id.iv_2, "field 'iv_2'");
    view = finder.findRequiredView(source, R.id.iv_3, "field 'iv_3'");
    target.iv_3 = finder.castView(view, R.id.iv_3, "field 'iv_3'");
    view = finder.findRequiredView(source, R.id.iv_4, "field 'iv_4'");
    target.iv_4 = finder.castView(view, R.id.iv_4, "field 'iv_4'");
    view = finder.findRequiredView(source, R.id.iv_5, "field 'iv_5'");
    target.iv_5 = finder.castView(view, R.id.iv_5, "field 'iv_5'");
    view = finder.findRequiredView(source, R.id.iv_6, "field 'iv_6'");
    target.iv_6 = finder.castView(view, R.id.iv_6, "field 'iv_6'");
    view = finder.findRequiredView(source, R.id.iv_7, "field 'iv_7'");
    target.iv_7 = finder.castView(view, R.id.iv_7, "field 'iv_7'");
    view = finder.findRequiredView(source, R.id.iv_8, "field 'iv_8'");
    target.iv_8 = finder.castView(view, R.id.iv_8, "field 'iv_8'");
    view = finder.findRequiredView(source, R.id.iv_9, "field 'iv_9'");
    target.iv_9 = finder.castView(view, R.id.iv_9, "field 'iv_9'");
    view = finder.findRequiredView(source, R.id.iv_point, "field 'iv_point'");
    target.iv_point = finder.castView(view, R.id.iv_point, "field 'iv_point'");
    view = finder.findRequiredView(source, R.id.iv_delete, "field 'iv_delete'");
    target.iv_delete = finder.castView(view, R.id.iv_delete, "field 'iv_delete'");
    view = finder.findRequiredView(source, R.id.tv_title_51, "field 'tv_title_51'");
    target.tv_title_51 = finder.castView(view, R.id.tv_title_51, "field 'tv_title_51'");
    // The id and the field name differ here: the tv_bankinfo view goes into tvSkcard. The
    // description string uses the field name, so a missing-view report points at tvSkcard.
    view = finder.findRequiredView(source, R.id.tv_bankinfo, "field 'tvSkcard'");
    target.tvSkcard = finder.castView(view, R.id.tv_bankinfo, "field 'tvSkcard'");
    view = finder.findRequiredView(source, R.id.lin_bankcard, "field 'lin_bankcard'");
    target.lin_bankcard = finder.castView(view, R.id.lin_bankcard, "field 'lin_bankcard'");
    view = finder.findRequiredView(source, R.id.et_amount, "field 'et_amount'");
    target.et_amount = finder.castView(view, R.id.et_amount, "field 'et_amount'");
    // Same split as above: R.id.fee_show fills feeShow, while R.id.fee_show2 further down fills
    // fee_show2 under its own name.
    view = finder.findRequiredView(source, R.id.fee_show, "field 'feeShow'");
    target.feeShow = finder.castView(view, R.id.fee_show, "field 'feeShow'");
    view = finder.findRequiredView(source, R.id.fee_show2, "field 'fee_show2'");
    target.fee_show2 = finder.castView(view, R.id.fee_show2, "field 'fee_show2'");
    view = finder.findRequiredView(source, R.id.tv_cplb2, "field 'tv_cplb2'");
    target.tv_cplb2 = finder.castView(view, R.id.tv_cplb2, "field 'tv_cplb2'");
    view = finder.findRequiredView(source, R.id.tv_cplb, "field 'tv_cplb'");
    target.tv_cplb = finder.castView(view, R.id.tv_cplb, "field 'tv_cplb'");
    view = finder.findRequiredView(source, R.id.tv_detail, "field 'tv_detail'");
    target.tv_detail = finder.castView(view, R.id.tv_detail, "field 'tv_detail'");
    // The pager found by the plain viewpager id is stored in mViewPager.
    view = finder.findRequiredView(source, R.id.viewpager, "field 'mViewPager'");
    target.mViewPager = finder.castView(view, R.id.viewpager, "field 'mViewPager'");
  }

  /**
   * Undoes inject field by field. It runs when ButterKnife.reset is called for the fragment in
   * onDestroyView, so touching these fields after that point gives null.
   */
  @Override public void reset(T target) {
    target.iv_0 = null;
    target.iv_1 = null;
    target.iv_2 = null;
    target.iv_3 = null;
    target.iv_4 = null;
    target.iv_5 = null;
    target.iv_6 = null;
    target.iv_7 = null;
    target.iv_8 = null;
    target.iv_9 = null;
    target.iv_point = null;
    target.iv_delete = null;
    target.tv_title_51 = null;
    target.tvSkcard = null;
    target.lin_bankcard = null;
    target.et_amount = null;
    target.feeShow = null;
    target.fee_show2 = null;
    target.tv_cplb2 = null;
    target.tv_cplb = null;
    target.tv_detail = null;
    target.mViewPager = null;
  }
}
