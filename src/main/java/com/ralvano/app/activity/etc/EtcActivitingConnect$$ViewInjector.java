/*
 * Binds the six views of EtcActivitingConnect to its annotated fields. inject looks up each id in
 * source, casts the view to the field's type and assigns it. reset clears the same fields to null.
 * The activity's field names and the view types used here must stay in step with its @InjectView
 * declarations.
 */
package com.ralvano.app.activity.etc;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.ralvano.app.R;

/**
 * ButterKnife-Injectors 为通过ButterKnife框架动态生成代码
 */
public class EtcActivitingConnect$$ViewInjector<T extends EtcActivitingConnect> implements ButterKnife.Injector<T> {

    /**
     * Binds fields in the same order they are declared. One reused local holds each looked-up view
     * before it is cast.
     */
    @Override
    public void inject(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // findRequiredView fails when the id is absent from source, and the quoted field text
        // names the culprit in that error. castView does the same on a type mismatch.
        view = finder.findRequiredView(source, R.id.btn_back, "field 'btnBack'");
        target.btnBack = (ImageButton) finder.castView(view, R.id.btn_back, "field 'btnBack'");
        view = finder.findRequiredView(source, R.id.tv_title_51, "field 'tvTitle51'");
        target.tvTitle51 = (TextView) finder.castView(view, R.id.tv_title_51, "field 'tvTitle51'");
        view = finder.findRequiredView(source, R.id.tvTip, "field 'tvTip'");
        target.tvTip = (TextView) finder.castView(view, R.id.tvTip, "field 'tvTip'");
        view = finder.findRequiredView(source, R.id.imConnectStatus, "field 'imConnectStatus'");
        target.imConnectStatus = (ImageView) finder.castView(view, R.id.imConnectStatus, "field 'imConnectStatus'");
        view = finder.findRequiredView(source, R.id.tvConnectStatus, "field 'tvConnectStatus'");
        target.tvConnectStatus = (TextView) finder.castView(view, R.id.tvConnectStatus, "field 'tvConnectStatus'");
        view = finder.findRequiredView(source, R.id.imSearch, "field 'imSearch'");
        target.imSearch = (ImageView) finder.castView(view, R.id.imSearch, "field 'imSearch'");

    }

    @Override
    public void reset(T target) {
        // Nulls exactly the six fields set by inject, so the target stops referencing its views.
        target.btnBack = null;
        target.tvTitle51 = null;
        target.tvTip = null;
        target.imConnectStatus = null;
        target.tvConnectStatus = null;
        target.imSearch = null;
    }
}
