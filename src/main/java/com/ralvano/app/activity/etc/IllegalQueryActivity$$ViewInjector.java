/*
 * Binds the nine views that IllegalQueryActivity declares for ButterKnife. inject fills each field
 * by looking up its resource id in the source and casting the view to the field's type. reset
 * nulls the same nine fields. A missing id fails in findRequiredView with the quoted field
 * description, and a view of the wrong class fails in castView.
 */
package com.ralvano.app.activity.etc;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.ralvano.app.R;

public class IllegalQueryActivity$$ViewInjector<T extends IllegalQueryActivity> implements ButterKnife.Injector<T> {

    @Override
    public void reset(T target) {
        // Must clear exactly the fields that inject sets. A field added to inject but not here
        // would keep its view reference after reset.
        target.btnBack = null;
        target.tvTitle51 = null;
        target.btnSelect = null;
        target.tvCarFirst = null;
        target.etCarNum = null;
        target.btnCarType = null;
        target.etCarEngine = null;
        target.etCarFrame = null;
        target.btnSure = null;
    }

    @Override
    public void inject(ButterKnife.Finder finder, T target, Object source) {
        // One local is reused for every lookup. Each find/cast pair fully assigns its field before
        // the next lookup starts.
        View view;
        view = finder.findRequiredView(source, R.id.btn_back, "field 'btnBack'");
        target.btnBack = finder.castView(view, R.id.btn_back, "field 'btnBack'");
        view = finder.findRequiredView(source, R.id.tv_title_51, "field 'tvTitle51'");
        target.tvTitle51 = finder.castView(view, R.id.tv_title_51, "field 'tvTitle51'");
        view = finder.findRequiredView(source, R.id.btnSelect, "field 'btnSelect'");
        target.btnSelect = finder.castView(view, R.id.btnSelect, "field 'btnSelect'");
        view = finder.findRequiredView(source, R.id.tvCarFirst, "field 'tvCarFirst'");
        target.tvCarFirst = finder.castView(view, R.id.tvCarFirst, "field 'tvCarFirst'");
        view = finder.findRequiredView(source, R.id.etCarNum, "field 'etCarNum'");
        target.etCarNum = finder.castView(view, R.id.etCarNum, "field 'etCarNum'");
        // The id is named like a button, but castView produces whatever type the activity field
        // declares, which is a TextView here.
        view = finder.findRequiredView(source, R.id.btnCarType, "field 'btnCarType'");
        target.btnCarType = finder.castView(view, R.id.btnCarType, "field 'btnCarType'");
        view = finder.findRequiredView(source, R.id.etCarEngine, "field 'etCarEngine'");
        target.etCarEngine = finder.castView(view, R.id.etCarEngine, "field 'etCarEngine'");
        view = finder.findRequiredView(source, R.id.etCarFrame, "field 'etCarFrame'");
        target.etCarFrame = finder.castView(view, R.id.etCarFrame, "field 'etCarFrame'");
        view = finder.findRequiredView(source, R.id.btn_sure, "field 'btnSure'");
        target.btnSure = finder.castView(view, R.id.btn_sure, "field 'btnSure'");
    }


}
