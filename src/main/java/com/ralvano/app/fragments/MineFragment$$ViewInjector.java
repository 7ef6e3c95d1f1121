/*
 * Binds each view of the inflated "mine" layout to the matching field of a MineFragment, and
 * clears those fields again. ButterKnife calls inject with the fragment and its root view when
 * MineFragment runs ButterKnife.inject, and calls reset from ButterKnife.reset. The two methods
 * cover the same 24 fields, so every reference that inject sets is nulled by reset.
 */
package com.ralvano.app.fragments;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.ralvano.app.R;

/**
 * Works on any subclass of MineFragment. It assigns the package-private fields directly, so it
 * must stay in the same package as the fragment.
 */
public class MineFragment$$ViewInjector<T extends MineFragment>  implements ButterKnife.Injector<T> {
  /**
   * Each view takes two steps. findRequiredView looks the id up under source and fails, with the
   * quoted field text in the error, if the layout lacks it. castView then casts the view to the
   * field's declared type and fails in the same way if the layout holds a different widget class.
   * Because of this, a layout change that drops or retypes one of these ids fails on injection
   * rather than on first use.
   */
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = (View) finder.findRequiredView(source, R.id.llSbgl, "field 'llSbgl'");
    target.llSbgl = (LinearLayout) finder.castView(view, R.id.llSbgl, "field 'llSbgl'");
    view = (View) finder.findRequiredView(source, R.id.llSfrz, "field 'llSfrz'");
    target.llSfrz = (LinearLayout) finder.castView(view, R.id.llSfrz, "field 'llSfrz'");
    view = (View) finder.findRequiredView(source, R.id.llKpgl, "field 'llKpgl'");
    target.llKpgl = (LinearLayout) finder.castView(view, R.id.llKpgl, "field 'llKpgl'");
    view = (View) finder.findRequiredView(source, R.id.llJyjl, "field 'llJyjl'");
    target.llJyjl = (LinearLayout) finder.castView(view, R.id.llJyjl, "field 'llJyjl'");
    view = (View) finder.findRequiredView(source, R.id.llSetting, "field 'llSetting'");
    target.llSetting = (LinearLayout) finder.castView(view, R.id.llSetting, "field 'llSetting'");
    view = (View) finder.findRequiredView(source, R.id.tvStatus1, "field 'tvStatus1'");
    target.tvStatus1 = (TextView) finder.castView(view, R.id.tvStatus1, "field 'tvStatus1'");
    view = (View) finder.findRequiredView(source, R.id.tvStatus2, "field 'tvStatus2'");
    target.tvStatus2 = (TextView) finder.castView(view, R.id.tvStatus2, "field 'tvStatus2'");
    view = (View) finder.findRequiredView(source, R.id.tvStatus3, "field 'tvStatus3'");
    target.tvStatus3 = (TextView) finder.castView(view, R.id.tvStatus3, "field 'tvStatus3'");
    view = (View) finder.findRequiredView(source, R.id.tvStatus5, "field 'tvStatus5'");
    target.tvStatus5 = (TextView) finder.castView(view, R.id.tvStatus5, "field 'tvStatus5'");
    // Some ids do not match their field names: tv_title_51 goes to tvTitle, my_order to myorder
    // and tv_appversin to mTvAppversin. Renaming an id or a field means changing both the lookup
    // and the message text.
    view = (View) finder.findRequiredView(source, R.id.tv_title_51, "field 'tvTitle'");
    target.tvTitle = (TextView) finder.castView(view, R.id.tv_title_51, "field 'tvTitle'");
    view = (View) finder.findRequiredView(source, R.id.btn_back, "field 'btn_back'");
    target.btn_back = (ImageButton) finder.castView(view, R.id.btn_back, "field 'btn_back'");
    view = (View) finder.findRequiredView(source, R.id.tv_name, "field 'tv_name'");
    target.tv_name = (TextView) finder.castView(view, R.id.tv_name, "field 'tv_name'");
    view = (View) finder.findRequiredView(source, R.id.tvPhone, "field 'tvPhone'");
    target.tvPhone = (TextView) finder.castView(view, R.id.tvPhone, "field 'tvPhone'");
    view = (View) finder.findRequiredView(source, R.id.my_order, "field 'myorder'");
    target.myorder = (LinearLayout) finder.castView(view, R.id.my_order, "field 'myorder'");
    view = (View) finder.findRequiredView(source, R.id.iv_photo, "field 'iv_photo'");
    target.iv_photo = (ImageView) finder.castView(view, R.id.iv_photo, "field 'iv_photo'");
    view = (View) finder.findRequiredView(source, R.id.tv_appversin, "field 'mTvAppversin'");
    target.mTvAppversin = (TextView) finder.castView(view, R.id.tv_appversin, "field 'mTvAppversin'");
    view = (View) finder.findRequiredView(source, R.id.tvStatus4, "field 'tvStatus4'");
    target.tvStatus4 = (TextView) finder.castView(view, R.id.tvStatus4, "field 'tvStatus4'");
    view = (View) finder.findRequiredView(source, R.id.llZjrz, "field 'llZjrz'");
    target.llZjrz = (LinearLayout) finder.castView(view, R.id.llZjrz, "field 'llZjrz'");
    view = (View) finder.findRequiredView(source, R.id.llCzjl, "field 'llCzjl'");
    target.llCzjl = (LinearLayout) finder.castView(view, R.id.llCzjl, "field 'llCzjl'");
    view = (View) finder.findRequiredView(source, R.id.integation, "field 'integation'");
    target.integation = (LinearLayout) finder.castView(view, R.id.integation, "field 'integation'");
    view = (View) finder.findRequiredView(source, R.id.repayTap, "field 'repayTap'");
    target.repayTap = (LinearLayout) finder.castView(view, R.id.repayTap, "field 'repayTap'");
    view = (View) finder.findRequiredView(source, R.id.mybalance, "field 'mybalance'");
    target.mybalance = (LinearLayout) finder.castView(view, R.id.mybalance, "field 'mybalance'");
    view = (View) finder.findRequiredView(source, R.id.mytobalance, "field 'mytobalance'");
    target.mytobalance = (LinearLayout) finder.castView(view, R.id.mytobalance, "field 'mytobalance'");
    view = (View) finder.findRequiredView(source, R.id.shouxinshenqing, "field 'shouxinshenqing'");
    // The last binding; nothing in inject depends on the order of these pairs, since each lookup
    // is independent.
    target.shouxinshenqing = (LinearLayout) finder.castView(view, R.id.shouxinshenqing, "field 'shouxinshenqing'");
  }

  /**
   * Runs from ButterKnife.reset when the fragment's view is destroyed. Nulling every field drops
   * the fragment's references to the old view tree.
   */
  @Override public void reset(T target) {
    target.llSbgl = null;
    target.llSfrz = null;
    target.llKpgl = null;
    target.llJyjl = null;
    target.llSetting = null;
    target.tvStatus1 = null;
    target.tvStatus2 = null;
    target.tvStatus3 = null;
    target.tvStatus5 = null;
    target.tvTitle = null;
    target.btn_back = null;
    target.tv_name = null;
    target.tvPhone = null;
    target.myorder = null;
    target.iv_photo = null;
    target.mTvAppversin = null;
    target.tvStatus4 = null;
    target.llZjrz = null;
    target.llCzjl = null;
    target.integation = null;
    target.repayTap = null;
    target.mybalance = null;
    target.mytobalance = null;
    target.shouxinshenqing = null;
  }
}
