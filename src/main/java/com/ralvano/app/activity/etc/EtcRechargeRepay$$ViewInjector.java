/*
 * Binds the views of EtcRechargeRepay's layout to its annotated fields and clears them again.
 * inject resolves each id from source through the finder, casts the view to the field's declared
 * type and stores it on target. reset sets those same thirteen fields back to null. inject has to
 * run after the layout is in place, because every lookup here is a required one.
 */
package com.ralvano.app.activity.etc;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.ralvano.app.R;

public class EtcRechargeRepay$$ViewInjector<T extends EtcRechargeRepay> implements ButterKnife.Injector<T> {
    @Override
    public void inject(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // findRequiredView fails with an error that names the quoted field when the id is not
        // found in source, so injection stops at the first missing id. The description string only
        // feeds that message.
        view = finder.findRequiredView(source, R.id.btn_back, "field 'btnBack'");
        // castView converts the view to the target field's type, so changing a field's type in
        // EtcRechargeRepay needs a matching view class in the layout.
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
        view = finder.findRequiredView(source, R.id.tvPhone, "field 'tvPhone'");
        target.tvPhone = finder.castView(view, R.id.tvPhone, "field 'tvPhone'");
        view = finder.findRequiredView(source, R.id.liushuihao, "field 'liushuihao'");
        target.liushuihao = finder.castView(view, R.id.liushuihao, "field 'liushuihao'");
        view = finder.findRequiredView(source, R.id.benjin, "field 'benjin'");
        target.benjin = finder.castView(view, R.id.benjin, "field 'benjin'");
        view = finder.findRequiredView(source, R.id.lixi, "field 'lixi'");
        target.lixi = finder.castView(view, R.id.lixi, "field 'lixi'");
        view = finder.findRequiredView(source, R.id.repaybenjinlixi, "field 'repaybenjinlixi'");
        target.repaybenjinlixi = finder.castView(view, R.id.repaybenjinlixi, "field 'repaybenjinlixi'");
        view = finder.findRequiredView(source, R.id.btn_sure, "field 'btnSure'");
        target.btnSure = finder.castView(view, R.id.btn_sure, "field 'btnSure'");
    }

    @Override
    public void reset(T target) {
        // reset clears exactly the fields that inject filled, so a binding added to inject needs a
        // matching line here.
        target.btnBack = null;
        target.tvTitle51 = null;
        target.tvAmount = null;
        target.tvChangeCard = null;
        target.iconCardLogo = null;
        target.tvBankName = null;
        target.tvCardID = null;
        target.tvPhone = null;
        target.liushuihao = null;
        target.benjin = null;
        target.lixi = null;
        target.repaybenjinlixi = null;
        target.btnSure = null;
    }
}
