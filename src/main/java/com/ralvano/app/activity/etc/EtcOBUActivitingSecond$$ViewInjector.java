/*
 * Binds the seven views of the photo-upload screen onto the activity's fields, and clears them
 * again. ButterKnife.inject(this) in the activity's onCreate runs inject, which looks up each id
 * in the inflated layout and casts the view to the field's declared type; reset nulls the same
 * fields afterwards. findRequiredView fails with an error naming the field when an id is missing
 * from the layout, so the layout and these ids must stay in step.
 */
package com.ralvano.app.activity.etc;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.ralvano.app.R;

public class EtcOBUActivitingSecond$$ViewInjector<T extends EtcOBUActivitingSecond> implements ButterKnife.Injector<T> {
    @Override
    public void inject(ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // The quoted field name is used only in the error message if this view or cast fails.
        view = finder.findRequiredView(source, R.id.btn_back, "field 'btnBack'");
        target.btnBack = finder.castView(view, R.id.btn_back, "field 'btnBack'");
        view = finder.findRequiredView(source, R.id.tv_title_51, "field 'tvTitle51'");
        target.tvTitle51 = finder.castView(view, R.id.tv_title_51, "field 'tvTitle51'");
        view = finder.findRequiredView(source, R.id.photoIndexFirst, "field 'photoIndexFirst'");
        target.photoIndexFirst = finder.castView(view, R.id.photoIndexFirst, "field 'photoIndexFirst'");
        view = finder.findRequiredView(source, R.id.btnIndexFirst, "field 'btnIndexFirst'");
        target.btnIndexFirst = finder.castView(view, R.id.btnIndexFirst, "field 'btnIndexFirst'");
        view = finder.findRequiredView(source, R.id.photoBackFirst, "field 'photoBackFirst'");
        target.photoBackFirst = finder.castView(view, R.id.photoBackFirst, "field 'photoBackFirst'");
        view = finder.findRequiredView(source, R.id.btnBackFirst, "field 'btnBackFirst'");
        target.btnBackFirst = finder.castView(view, R.id.btnBackFirst, "field 'btnBackFirst'");
        view = finder.findRequiredView(source, R.id.btnSure, "field 'btnSure'");
        target.btnSure = finder.castView(view, R.id.btnSure, "field 'btnSure'");
    }

    @Override
    public void reset(T target) {
        // Clears exactly the fields that inject set, so any field added to inject needs a matching
        // line here.
        target.btnBack = null;
        target.tvTitle51 = null;
        target.photoIndexFirst = null;
        target.btnIndexFirst = null;
        target.photoBackFirst = null;
        target.btnBackFirst = null;
        target.btnSure = null;
    }
}
