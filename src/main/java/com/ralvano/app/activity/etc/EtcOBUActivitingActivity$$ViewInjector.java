/*
 * Binds the eight annotated view fields of the activity to views found by id in a source, and
 * clears them again. inject looks up each id with findRequiredView, then casts the view to the
 * field's declared type with castView, passing the quoted field name as the description for that
 * lookup. reset sets the same fields back to null, so the activity keeps no view references after
 * it runs.
 */
package com.ralvano.app.activity.etc;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.ralvano.app.R;

public class EtcOBUActivitingActivity$$ViewInjector<T extends EtcOBUActivitingActivity> implements ButterKnife.Injector<T> {
  /**
   * The local view is reused for every pair of calls, and the fields are filled in the order they
   * are declared in the activity; a required id missing from the source makes findRequiredView
   * fail at that field.
   */
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.btn_back, "field 'btnBack'");
    target.btnBack = finder.castView(view, R.id.btn_back, "field 'btnBack'");
    view = finder.findRequiredView(source, R.id.tv_title_51, "field 'tvTitle51'");
    target.tvTitle51 = finder.castView(view, R.id.tv_title_51, "field 'tvTitle51'");
    view = finder.findRequiredView(source, R.id.tvCarNum, "field 'tvCarNum'");
    target.tvCarNum = finder.castView(view, R.id.tvCarNum, "field 'tvCarNum'");
    view = finder.findRequiredView(source, R.id.tvOBUNum, "field 'tvOBUNum'");
    target.tvOBUNum = finder.castView(view, R.id.tvOBUNum, "field 'tvOBUNum'");
    view = finder.findRequiredView(source, R.id.etEtcNum, "field 'etEtcNum'");
    target.etEtcNum = finder.castView(view, R.id.etEtcNum, "field 'etEtcNum'");
    view = finder.findRequiredView(source, R.id.imCarFront, "field 'imCarFront'");
    target.imCarFront = finder.castView(view, R.id.imCarFront, "field 'imCarFront'");
    view = finder.findRequiredView(source, R.id.imOBU, "field 'imOBU'");
    target.imOBU = finder.castView(view, R.id.imOBU, "field 'imOBU'");
    view = finder.findRequiredView(source, R.id.btn_sure, "field 'btnSure'");
    target.btnSure = finder.castView(view, R.id.btn_sure, "field 'btnSure'");
  }

  /**
   * Clears exactly the fields that inject sets, so a field added to one method must also be added
   * to the other.
   */
  @Override public void reset(T target) {
    target.btnBack = null;
    target.tvTitle51 = null;
    target.tvCarNum = null;
    target.tvOBUNum = null;
    target.etEtcNum = null;
    target.imCarFront = null;
    target.imOBU = null;
    target.btnSure = null;
  }
}
