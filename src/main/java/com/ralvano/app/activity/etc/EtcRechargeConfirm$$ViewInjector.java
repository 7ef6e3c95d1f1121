/*
 * Binds the sixteen views of the recharge confirmation layout to the matching fields of an
 * EtcRechargeConfirm instance, and clears them again. inject looks up each view by resource id as
 * a required view and casts it to the field's declared type. reset sets every one of those fields
 * back to null, so the two methods must list the same fields.
 */
package com.ralvano.app.activity.etc;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.ralvano.app.R;

public class EtcRechargeConfirm$$ViewInjector<T extends EtcRechargeConfirm> implements ButterKnife.Injector<T> {
    /**
     * Called through ButterKnife.inject(this) in the activity's onCreate after setContentView, so
     * every id below must exist in that layout. findRequiredView fails for a missing id, and the
     * quoted field description names the field in the error. castView fails if the view is not of
     * the field's type.
     */
    @Override
    public void inject(ButterKnife.Finder finder, final T target, Object source) {
        View view1 = (View) finder.findRequiredView(source, R.id.btn_back, "field 'btnBack'");
        target.btnBack = (ImageButton) finder.castView(view1, R.id.btn_back, "field 'btnBack'");
        View view2 = (View) finder.findRequiredView(source, R.id.tv_title_51, "field 'tvTitle51'");
        target.tvTitle51 = (TextView) finder.castView(view2, R.id.tv_title_51, "field 'tvTitle51'");
        View view3 = (View) finder.findRequiredView(source, R.id.tvAmount, "field 'tvAmount'");
        target.tvAmount = (TextView) finder.castView(view3, R.id.tvAmount, "field 'tvAmount'");
        View view4 = (View) finder.findRequiredView(source, R.id.tvEtcId, "field 'tvEtcId'");
        target.tvEtcId = (TextView) finder.castView(view4, R.id.tvEtcId, "field 'tvEtcId'");
        View view5 = (View) finder.findRequiredView(source, R.id.tvChangeCard, "field 'tvChangeCard'");
        target.tvChangeCard = (TextView) finder.castView(view5, R.id.tvChangeCard, "field 'tvChangeCard'");
        View view6 = (View) finder.findRequiredView(source, R.id.icon_card_logo, "field 'iconCardLogo'");
        target.iconCardLogo = (ImageView) finder.castView(view6, R.id.icon_card_logo, "field 'iconCardLogo'");
        View view7 = (View) finder.findRequiredView(source, R.id.tv_bankName, "field 'tvBankName'");
        target.tvBankName = (TextView) finder.castView(view7, R.id.tv_bankName, "field 'tvBankName'");
        View view8 = (View) finder.findRequiredView(source, R.id.tv_cardID, "field 'tvCardID'");
        target.tvCardID = (TextView) finder.castView(view8, R.id.tv_cardID, "field 'tvCardID'");
        View view9 = (View) finder.findRequiredView(source, R.id.tvOrderTime, "field 'tvOrderTime'");
        target.tvOrderTime = (TextView) finder.castView(view9, R.id.tvOrderTime, "field 'tvOrderTime'");
        View view10 = (View) finder.findRequiredView(source, R.id.tvName, "field 'tvName'");
        target.tvName = (TextView) finder.castView(view10, R.id.tvName, "field 'tvName'");
        View view11 = (View) finder.findRequiredView(source, R.id.tvId, "field 'tvId'");
        target.tvId = (TextView) finder.castView(view11, R.id.tvId, "field 'tvId'");
        View view12 = (View) finder.findRequiredView(source, R.id.tvPhone, "field 'tvPhone'");
        target.tvPhone = (TextView) finder.castView(view12, R.id.tvPhone, "field 'tvPhone'");
        View view13 = (View) finder.findRequiredView(source, R.id.tvCode, "field 'tvCode'");
        // tvCode is the only field bound as an EditText, because the activity reads the typed
        // verification code from it; changing its layout widget to a plain TextView would break
        // this cast.
        target.tvCode = (EditText) finder.castView(view13, R.id.tvCode, "field 'tvCode'");
        View view14 = (View) finder.findRequiredView(source, R.id.tv_getcode, "field 'tvGetcode'");
        target.tvGetcode = (TextView) finder.castView(view14, R.id.tv_getcode, "field 'tvGetcode'");
        View view15 = (View) finder.findRequiredView(source, R.id.tv_getcodeshow, "field 'tvGetcodeshow'");
        target.tvGetcodeshow = (TextView) finder.castView(view15, R.id.tv_getcodeshow, "field 'tvGetcodeshow'");
        View view16 = (View) finder.findRequiredView(source, R.id.btn_sure, "field 'btnSure'");
        // btn_sure is cast to TextView rather than a button class, matching the field type
        // declared in the activity.
        target.btnSure = (TextView) finder.castView(view16, R.id.btn_sure, "field 'btnSure'");
    }

    /**
     * Nulls every bound field so the activity no longer holds the views; each field assigned in
     * inject has a matching line here.
     */
    @Override
    public void reset(T target) {
        target.btnBack = null;
        target.tvTitle51 = null;
        target.tvAmount = null;
        target.tvEtcId = null;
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
    }
}
