/*
 * Binds the five views of the balance query screen into the activity's fields and releases them.
 * inject looks up each required view by resource id in the source and casts it to the field's
 * type; reset nulls the same fields.
 */
package com.ralvano.app.activity.etc;

import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.ralvano.app.R;

public class EtcBalanceQuery$$ViewInjector<T extends com.ralvano.app.activity.etc.EtcBalanceQuery> implements ButterKnife.Injector<T> {

    @Override 
    public void inject(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.btn_back, "field 'btnBack'");
        target.btnBack = finder.castView(view, R.id.btn_back, "field 'btnBack'");
        view = finder.findRequiredView(source, R.id.tv_title_51, "field 'tvTitle51'");
        target.tvTitle51 = finder.castView(view, R.id.tv_title_51, "field 'tvTitle51'");
        view = finder.findRequiredView(source, R.id.tvBalance, "field 'tvBalance'");
        target.tvBalance = finder.castView(view, R.id.tvBalance, "field 'tvBalance'");
        view = finder.findRequiredView(source, R.id.tvETCNum, "field 'tvETCNum'");
        target.tvETCNum = finder.castView(view, R.id.tvETCNum, "field 'tvETCNum'");
        // btn_sure is cast to the field's declared type, which in the activity is TextView, so the
        // layout view must be a TextView or a subclass.
        view = finder.findRequiredView(source, R.id.btn_sure, "field 'btnSure'");
        target.btnSure = finder.castView(view, R.id.btn_sure, "field 'btnSure'");
    }

    /**
     * Clears every field set in inject so the activity no longer refers to its views.
     */
    @Override 
    public void reset(T target) {
        target.btnBack = null;
        target.tvTitle51 = null;
        target.tvBalance = null;
        target.tvETCNum = null;
        target.btnSure = null;
    }
}
