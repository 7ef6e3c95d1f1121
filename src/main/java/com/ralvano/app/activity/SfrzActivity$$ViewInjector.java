/*
 * Binds the title, back button, name and card number views of the identity screen to the target's
 * fields. findRequiredView fails on any id missing from the layout, so the content view must be
 * set first. reset nulls the same four fields.
 */
package com.ralvano.app.activity;

import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.ralvano.app.R;

public class SfrzActivity$$ViewInjector<T extends com.ralvano.app.activity.SfrzActivity> implements ButterKnife.Injector<T> {
    @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.tv_title_51, "field 'tvTitle'");
        target.tvTitle = (TextView) finder.castView(view, R.id.tv_title_51, "field 'tvTitle'");
        view = finder.findRequiredView(source, R.id.btn_back, "field 'btnBack'");
        target.btnBack = (ImageButton) finder.castView(view, R.id.btn_back, "field 'btnBack'");
        view = finder.findRequiredView(source, R.id.tv_name, "field 'tv_name'");
        target.tv_name = (TextView) finder.castView(view, R.id.tv_name, "field 'tv_name'");
        view = finder.findRequiredView(source, R.id.tv_cardID, "field 'tv_cardID'");
        target.tv_cardID = (TextView) finder.castView(view, R.id.tv_cardID, "field 'tv_cardID'");
    }

    /**
     * Drops the four view references set by inject, and nothing else.
     */
    @Override public void reset(T target) {
        target.tvTitle = null;
        target.btnBack = null;
        target.tv_name = null;
        target.tv_cardID = null;
    }
}
