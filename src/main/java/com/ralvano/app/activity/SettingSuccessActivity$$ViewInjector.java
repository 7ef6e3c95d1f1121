/*
 * Binds the three views of the success screen to the target's fields by id and clears them again.
 * Each lookup goes through findRequiredView, so inject only works once the content view holding
 * those ids is set, and a missing id makes it fail.
 */
package com.ralvano.app.activity;

import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.ralvano.app.R;

public class SettingSuccessActivity$$ViewInjector<T extends com.ralvano.app.activity.SettingSuccessActivity> implements ButterKnife.Injector<T> {
    @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.tv_title_51, "field 'tvTitle'");
        target.tvTitle = (TextView) finder.castView(view, R.id.tv_title_51, "field 'tvTitle'");
        view = finder.findRequiredView(source, R.id.btn_back, "field 'btnBack'");
        target.btnBack = (ImageButton) finder.castView(view, R.id.btn_back, "field 'btnBack'");
        view = finder.findRequiredView(source, R.id.tvConfirm, "field 'tvConfirm'");
        target.tvConfirm = (TextView) finder.castView(view, R.id.tvConfirm, "field 'tvConfirm'");
    }

    /**
     * Nulls every field set by inject, so the target no longer holds its views after unbinding.
     */
    @Override public void reset(T target) {
        target.tvTitle = null;
        target.btnBack = null;
        target.tvConfirm = null;
    }
}
