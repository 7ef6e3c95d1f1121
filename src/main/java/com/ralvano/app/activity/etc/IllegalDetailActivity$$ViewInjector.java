/*
 * Binds the three views that IllegalDetailActivity declares for ButterKnife. inject looks up each
 * required view by resource id in the source and casts it into the matching target field, and
 * reset sets the same three fields back to null. If an id is missing, findRequiredView fails with
 * the quoted field description.
 */
package com.ralvano.app.activity.etc;

import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.ralvano.app.R;

public class IllegalDetailActivity$$ViewInjector<T extends IllegalDetailActivity> implements ButterKnife.Injector<T> {

    @Override
    public void reset(T target) {
        target.btnBack = null;
        target.tvTitle51 = null;
        target.errorillegal=null;
    }

    @Override
    public void inject(ButterKnife.Finder finder, T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.btn_back, "field 'btnBack'");
        target.btnBack = finder.castView(view, R.id.btn_back, "field 'btnBack'");
        view = finder.findRequiredView(source, R.id.tv_title_51, "field 'tvTitle51'");
        target.tvTitle51 = finder.castView(view, R.id.tv_title_51, "field 'tvTitle51'");
        view = finder.findRequiredView(source, R.id.errorillegal, "field 'errorillegal'");
        target.errorillegal = finder.castView(view, R.id.errorillegal, "field 'errorillegal'");
    }


}
