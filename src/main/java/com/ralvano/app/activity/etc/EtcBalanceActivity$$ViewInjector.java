/*
 * Binds six views of the credit balance screen into the target activity's fields: the back button,
 * the title, the top-right text view, the allocation button and the two balance text views. Each
 * view is looked up by layout id with findRequiredView and then cast by castView to its field's
 * type. The field description string goes with each lookup. reset sets all six fields back to
 * null.
 */
package com.ralvano.app.activity.etc;

import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.ralvano.app.R;

public class EtcBalanceActivity$$ViewInjector<T extends EtcBalanceActivity> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.btn_back, "field 'btnBack'");
    target.btnBack = finder.castView(view, R.id.btn_back, "field 'btnBack'");
    view = finder.findRequiredView(source, R.id.tv_title_51, "field 'tvTitle51'");
    target.tvTitle51 = finder.castView(view, R.id.tv_title_51, "field 'tvTitle51'");
    // The field tv_bz is filled from the view with id R.id.tv_right, so the field name and the id
    // differ; the activity's onClick switches on R.id.tv_right.
    view = finder.findRequiredView(source, R.id.tv_right, "field 'tv_bz'");
    target.tv_bz = finder.castView(view, R.id.tv_right, "field 'tv_bz'");
    view = finder.findRequiredView(source, R.id.btn_toFenPei, "field 'btn_toFenPei'");
    target.btn_toFenPei = finder.castView(view, R.id.btn_toFenPei, "field 'btn_toFenPei'");
    view = finder.findRequiredView(source, R.id.balanceFenbPei, "field 'balanceFenbPei'");
    target.balanceFenbPei = finder.castView(view, R.id.balanceFenbPei, "field 'balanceFenbPei'");
    view = finder.findRequiredView(source, R.id.balanceXinYu, "field 'balanceXinYu'");
    target.balanceXinYu = finder.castView(view, R.id.balanceXinYu, "field 'balanceXinYu'");
  }

  @Override public void reset(T target) {
    target.btnBack = null;
    target.tvTitle51 = null;
    target.tv_bz = null;
    target.btn_toFenPei = null;
    target.balanceFenbPei = null;
    target.balanceXinYu = null;
  }
}
