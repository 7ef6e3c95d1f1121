/*
 * Binds the back button, the title, the plate-number field and the confirm button of the OBU order
 * screen onto the activity, and nulls them in reset. Each lookup fails with the quoted field name
 * if its id is absent from the layout.
 */
package com.ralvano.app.activity.etc;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.ralvano.app.R;

public class EtcOBUOrderActivity$$ViewInjector<T extends EtcOBUOrderActivity> implements ButterKnife.Injector<T> {
    @Override
    public void inject(ButterKnife.Finder finder,final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.btn_back, "field 'btnBack'");
        target.btnBack = finder.castView(view, R.id.btn_back, "field 'btnBack'");
        view = finder.findRequiredView(source, R.id.tv_title_51, "field 'tvTitle51'");
        target.tvTitle51 = finder.castView(view, R.id.tv_title_51, "field 'tvTitle51'");
        view = finder.findRequiredView(source, R.id.etName, "field 'etName'");
        target.etName = finder.castView(view, R.id.etName, "field 'etName'");
        // The layout id is btn_sure, while the field is named btnSure.
        view = finder.findRequiredView(source, R.id.btn_sure, "field 'btnSure'");
        target.btnSure = finder.castView(view, R.id.btn_sure, "field 'btnSure'");
    }

    @Override
    public void reset(T target) {

        // Clears the same four fields that inject set.
        target.btnBack = null;
        target.tvTitle51 = null;
        target.etName = null;
        target.btnSure = null;
    }
}
