/*
 * Binds MineActivity's view fields to the views of a source through ButterKnife's Injector
 * contract: inject looks up each id with the Finder and casts it to the field's type, and reset
 * clears the same thirteen fields. inject must run after the layout holding these ids is in place,
 * because findRequiredView fails on any id it cannot find, and the quoted field text is what
 * ButterKnife puts into that error.
 */
package com.ralvano.app.activity;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.ralvano.app.R;

public class MineActivity$$ViewInjector<T extends com.ralvano.app.activity.MineActivity> implements ButterKnife.Injector<T> {
  /**
   * Each id takes two steps, a lookup and then a cast; castView fails when the view found is not
   * of the field's declared type, so a widget type changed in the layout must also be changed on
   * the field in MineActivity.
   */
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.llSbgl, "field 'llSbgl'");
    target.llSbgl = finder.castView(view, R.id.llSbgl, "field 'llSbgl'");
    view = finder.findRequiredView(source, R.id.llSfrz, "field 'llSfrz'");
    target.llSfrz = finder.castView(view, R.id.llSfrz, "field 'llSfrz'");
    view = finder.findRequiredView(source, R.id.llKpgl, "field 'llKpgl'");
    target.llKpgl = finder.castView(view, R.id.llKpgl, "field 'llKpgl'");
    view = finder.findRequiredView(source, R.id.llJyjl, "field 'llJyjl'");
    target.llJyjl = finder.castView(view, R.id.llJyjl, "field 'llJyjl'");
    view = finder.findRequiredView(source, R.id.llSetting, "field 'llSetting'");
    target.llSetting = finder.castView(view, R.id.llSetting, "field 'llSetting'");
    view = finder.findRequiredView(source, R.id.tvStatus1, "field 'tvStatus1'");
    target.tvStatus1 = finder.castView(view, R.id.tvStatus1, "field 'tvStatus1'");
    view = finder.findRequiredView(source, R.id.tvStatus2, "field 'tvStatus2'");
    target.tvStatus2 = finder.castView(view, R.id.tvStatus2, "field 'tvStatus2'");
    view = finder.findRequiredView(source, R.id.tvStatus3, "field 'tvStatus3'");
    target.tvStatus3 = finder.castView(view, R.id.tvStatus3, "field 'tvStatus3'");
    // The id tv_title_51 fills the field tvTitle; the description names the field, not the id, so
    // an error points at the Java side.
    view = finder.findRequiredView(source, R.id.tv_title_51, "field 'tvTitle'");
    target.tvTitle = finder.castView(view, R.id.tv_title_51, "field 'tvTitle'");
    view = finder.findRequiredView(source, R.id.btn_back, "field 'btn_back'");
    target.btn_back = finder.castView(view, R.id.btn_back, "field 'btn_back'");
    view = finder.findRequiredView(source, R.id.tv_name, "field 'tv_name'");
    target.tv_name = finder.castView(view, R.id.tv_name, "field 'tv_name'");
    view = finder.findRequiredView(source, R.id.tvPhone, "field 'tvPhone'");
    target.tvPhone = finder.castView(view, R.id.tvPhone, "field 'tvPhone'");
    view = finder.findRequiredView(source, R.id.iv_photo, "field 'iv_photo'");
    target.iv_photo = finder.castView(view, R.id.iv_photo, "field 'iv_photo'");
  }

  /**
   * Setting every bound field to null drops the activity's hold on the views; any use of these
   * fields after this and before another inject throws a NullPointerException.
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
    target.tvTitle = null;
    target.btn_back = null;
    target.tv_name = null;
    target.tvPhone = null;
    target.iv_photo = null;
  }
}
