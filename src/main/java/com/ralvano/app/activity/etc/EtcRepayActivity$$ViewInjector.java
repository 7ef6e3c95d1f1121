/*
 * Binds EtcRepayActivity's six views to its fields and clears them again. inject looks up each id
 * in source, casts the view to the field's type and assigns it, and reset nulls the same fields.
 */
package com.ralvano.app.activity.etc;

import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.ralvano.app.R;

public class EtcRepayActivity$$ViewInjector<T extends EtcRepayActivity> implements ButterKnife.Injector<T> {
    @Override
    public void inject(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.btn_back, "field 'btnBack'");
        target.btnBack = finder.castView(view, R.id.btn_back, "field 'btnBack'");
        view = finder.findRequiredView(source, R.id.tv_title_51, "field 'tvTitle51'");
        target.tvTitle51 = finder.castView(view, R.id.tv_title_51, "field 'tvTitle51'");
        // The field tv_bz is bound to R.id.tv_right, so the field name and the id differ. The
        // description string uses the field name.
        view = finder.findRequiredView(source, R.id.tv_right, "field 'tv_bz'");
        target.tv_bz = finder.castView(view, R.id.tv_right, "field 'tv_bz'");
        view = finder.findRequiredView(source, R.id.repayYuE, "field 'repayYuE'");
        target.repayYuE = finder.castView(view, R.id.repayYuE, "field 'repayYuE'");
        view = finder.findRequiredView(source, R.id.zongedu, "field 'zongedu'");
        target.zongedu = finder.castView(view, R.id.zongedu, "field 'zongedu'");
        view = finder.findRequiredView(source, R.id.btn_toPayetc, "field 'btn_toPayetc'");
        target.btn_toPayetc = finder.castView(view, R.id.btn_toPayetc, "field 'btn_toPayetc'");
    }

    @Override
    public void reset(T target) {
        // Every field set in inject is cleared here, so a new binding needs a line in both
        // methods.
        target.btnBack = null;
        target.tvTitle51 = null;
        target.tv_bz = null;
        target.repayYuE = null;
        target.zongedu = null;
        target.btn_toPayetc = null;
    }
}
