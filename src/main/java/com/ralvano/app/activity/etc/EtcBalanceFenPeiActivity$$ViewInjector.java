/*
 * Binds the three views of the allocation screen into the activity's fields and clears them again.
 * inject looks up each required view by resource id in the source and casts it to the field's
 * type, and reset sets the same fields back to null.
 */
package com.ralvano.app.activity.etc;

import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.ralvano.app.R;

public class EtcBalanceFenPeiActivity$$ViewInjector<T extends com.ralvano.app.activity.etc.EtcBalanceFenPeiActivity> implements ButterKnife.Injector<T> {

    @Override 
    public void inject(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.btn_back, "field 'btnBack'");
        target.btnBack = finder.castView(view, R.id.btn_back, "field 'btnBack'");
        view = finder.findRequiredView(source, R.id.tv_title_51, "field 'tvTitle51'");
        target.tvTitle51 = finder.castView(view, R.id.tv_title_51, "field 'tvTitle51'");
        // The view with id tv_right goes into the field tv_bz, which the activity uses as its add
        // button.
        view = finder.findRequiredView(source, R.id.tv_right, "field 'tv_bz'");
        target.tv_bz = finder.castView(view, R.id.tv_right, "field 'tv_bz'");
    }

    @Override 
    public void reset(T target) {
        target.btnBack = null;
        target.tvTitle51 = null;
        target.tv_bz = null;
    }
}
