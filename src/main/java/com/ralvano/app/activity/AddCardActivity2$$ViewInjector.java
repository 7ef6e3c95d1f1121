/*
 * Binds each view field of AddCardActivity2 to its view in the layout and clears those bindings
 * again. ButterKnife.inject in the activity's onCreate runs inject, and reset sets every field
 * back to null.
 */
package com.ralvano.app.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.ralvano.app.R;

/**
 * The target fields are assigned directly, so they must not be private in AddCardActivity2.
 */
public class AddCardActivity2$$ViewInjector<T extends com.ralvano.app.activity.AddCardActivity2> implements ButterKnife.Injector<T> {

  /**
   * Each view is looked up by id in source and then cast to the field's declared type. The quoted
   * field name appears in the error raised when a required view is absent, so every id here must
   * exist in the layout the activity sets.
   */
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.btn_back, "field 'btn_back'");
    target.btn_back = finder.castView(view, R.id.btn_back, "field 'btn_back'");
    view = finder.findRequiredView(source, R.id.tv_title_51, "field 'tv_title_51'");
    target.tv_title_51 = finder.castView(view, R.id.tv_title_51, "field 'tv_title_51'");
    view = finder.findRequiredView(source, R.id.iv_card, "field 'iv_card'");
    target.iv_card = finder.castView(view, R.id.iv_card, "field 'iv_card'");
    view = finder.findRequiredView(source, R.id.ed_crad, "field 'ed_crad'");
    target.ed_crad = finder.castView(view, R.id.ed_crad, "field 'ed_crad'");
    view = finder.findRequiredView(source, R.id.tv_cardname, "field 'tv_cardname'");
    target.tv_cardname = finder.castView(view, R.id.tv_cardname, "field 'tv_cardname'");
    view = finder.findRequiredView(source, R.id.ed_phone_num, "field 'ed_phone_num'");
    target.ed_phone_num = finder.castView(view, R.id.ed_phone_num, "field 'ed_phone_num'");
    view = finder.findRequiredView(source, R.id.ed_search, "field 'ed_search'");
    target.ed_search = finder.castView(view, R.id.ed_search, "field 'ed_search'");
    view = finder.findRequiredView(source, R.id.rl_select_bank, "field 'rl_select_bank'");
    target.rl_select_bank = finder.castView(view, R.id.rl_select_bank, "field 'rl_select_bank'");
    view = finder.findRequiredView(source, R.id.iv_j2, "field 'iv_j2'");
    target.iv_j2 = finder.castView(view, R.id.iv_j2, "field 'iv_j2'");
    view = finder.findRequiredView(source, R.id.btn_ok, "field 'btn_ok'");
    target.btn_ok = finder.castView(view, R.id.btn_ok, "field 'btn_ok'");
  }

  /**
   * Nulls the same ten fields that inject fills, so this list and the one above must change
   * together when a field is added or removed.
   */
  @Override public void reset(T target) {
    target.btn_back = null;
    target.tv_title_51 = null;
    target.iv_card = null;
    target.ed_crad = null;
    target.tv_cardname = null;
    target.ed_phone_num = null;
    target.ed_search = null;
    target.rl_select_bank = null;
    target.iv_j2 = null;
    target.btn_ok = null;
  }
}
