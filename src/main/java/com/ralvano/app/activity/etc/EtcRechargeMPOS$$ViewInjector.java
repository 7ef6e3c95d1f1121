/*
 * Binds the activity's twenty annotated view fields to views found by id in the given source, and
 * clears them again. inject runs one lookup per field: findRequiredView locates the view by
 * resource id, and ButterKnife reports a failure naming the field when that view is absent.
 * castView then converts the view to the field's declared type. reset nulls the same twenty fields
 * so the target stops holding views. The activity calls ButterKnife.inject right after
 * setContentView, because the ids exist only once the layout is inflated.
 */
package com.ralvano.app.activity.etc;

import android.view.View;

import butterknife.ButterKnife;

import com.ralvano.app.R;

/**
 * Generic over the activity type so subclasses of EtcRechargeMPOS reuse the same bindings. Fields
 * are written directly, so they must stay non-private in the activity.
 */
public class EtcRechargeMPOS$$ViewInjector<T extends EtcRechargeMPOS> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // A missing required view throws here, so fields after the missing one stay unassigned.
    view = finder.findRequiredView(source, R.id.btn_back, "field 'btnBack'");
    target.btnBack = finder.castView(view, R.id.btn_back, "field 'btnBack'");
    view = finder.findRequiredView(source, R.id.tv_title_51, "field 'tvTitle51'");
    target.tvTitle51 = finder.castView(view, R.id.tv_title_51, "field 'tvTitle51'");
    view = finder.findRequiredView(source, R.id.tvAmount, "field 'tvAmount'");
    target.tvAmount = finder.castView(view, R.id.tvAmount, "field 'tvAmount'");
    view = finder.findRequiredView(source, R.id.tvChangeCard, "field 'tvChangeCard'");
    target.tvChangeCard = finder.castView(view, R.id.tvChangeCard, "field 'tvChangeCard'");
    view = finder.findRequiredView(source, R.id.icon_card_logo, "field 'iconCardLogo'");
    target.iconCardLogo = finder.castView(view, R.id.icon_card_logo, "field 'iconCardLogo'");
    view = finder.findRequiredView(source, R.id.tv_bankName, "field 'tvBankName'");
    target.tvBankName = finder.castView(view, R.id.tv_bankName, "field 'tvBankName'");
    view = finder.findRequiredView(source, R.id.tv_cardID, "field 'tvCardID'");
    target.tvCardID = finder.castView(view, R.id.tv_cardID, "field 'tvCardID'");
    view = finder.findRequiredView(source, R.id.tvOrderTime, "field 'tvOrderTime'");
    target.tvOrderTime = finder.castView(view, R.id.tvOrderTime, "field 'tvOrderTime'");
    view = finder.findRequiredView(source, R.id.tvName, "field 'tvName'");
    target.tvName = finder.castView(view, R.id.tvName, "field 'tvName'");
    view = finder.findRequiredView(source, R.id.tvId, "field 'tvId'");
    target.tvId = finder.castView(view, R.id.tvId, "field 'tvId'");
    view = finder.findRequiredView(source, R.id.tvPhone, "field 'tvPhone'");
    target.tvPhone = finder.castView(view, R.id.tvPhone, "field 'tvPhone'");
    view = finder.findRequiredView(source, R.id.tvCode, "field 'tvCode'");
    target.tvCode = finder.castView(view, R.id.tvCode, "field 'tvCode'");
    view = finder.findRequiredView(source, R.id.tv_getcode, "field 'tvGetcode'");
    target.tvGetcode = finder.castView(view, R.id.tv_getcode, "field 'tvGetcode'");
    view = finder.findRequiredView(source, R.id.tv_getcodeshow, "field 'tvGetcodeshow'");
    target.tvGetcodeshow = finder.castView(view, R.id.tv_getcodeshow, "field 'tvGetcodeshow'");
    view = finder.findRequiredView(source, R.id.btn_sure, "field 'btnSure'");
    target.btnSure = finder.castView(view, R.id.btn_sure, "field 'btnSure'");
    view = finder.findRequiredView(source, R.id.danjia, "field 'danjia'");
    target.danjia = finder.castView(view, R.id.danjia, "field 'danjia'");
    view = finder.findRequiredView(source, R.id.shuliang, "field 'shuliang'");
    target.shuliang = finder.castView(view, R.id.shuliang, "field 'shuliang'");
    view = finder.findRequiredView(source, R.id.lianxiren, "field 'lianxiren'");
    target.lianxiren = finder.castView(view, R.id.lianxiren, "field 'lianxiren'");
    view = finder.findRequiredView(source, R.id.lianxifangshi, "field 'lianxifangshi'");
    target.lianxifangshi = finder.castView(view, R.id.lianxifangshi, "field 'lianxifangshi'");
    view = finder.findRequiredView(source, R.id.lianxidizhi, "field 'lianxidizhi'");
    target.lianxidizhi = finder.castView(view, R.id.lianxidizhi, "field 'lianxidizhi'");
  }

  /**
   * Leaves the target with no view references; any code that touches these fields afterwards sees
   * null.
   */
  @Override public void reset(T target) {
    target.btnBack = null;
    target.tvTitle51 = null;
    target.tvAmount = null;
    target.tvChangeCard = null;
    target.iconCardLogo = null;
    target.tvBankName = null;
    target.tvCardID = null;
    target.tvOrderTime = null;
    target.tvName = null;
    target.tvId = null;
    target.tvPhone = null;
    target.tvCode = null;
    target.tvGetcode = null;
    target.tvGetcodeshow = null;
    target.btnSure = null;
    target.danjia = null;
    target.shuliang = null;
    target.lianxiren = null;
    target.lianxifangshi = null;
    target.lianxidizhi = null;
  }
}
