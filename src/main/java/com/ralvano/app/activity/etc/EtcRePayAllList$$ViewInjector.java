/*
 * Binds the back button, the title, the outstanding-amount text and the three repayment rows of
 * the repayment screen onto the activity, and nulls them again in reset. Each view is looked up by
 * id in the source and cast to the field's declared type, failing with the quoted field name if
 * absent. ButterKnife.inject in the activity's onCreate triggers inject.
 */
package com.ralvano.app.activity.etc;

import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.ralvano.app.R;

public class EtcRePayAllList$$ViewInjector<T extends EtcRePayAllList> implements ButterKnife.Injector<T> {
    @Override
    public void inject(ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.btn_back, "field 'btnBack'");
        target.btnBack = finder.castView(view, R.id.btn_back, "field 'btnBack'");
        view = finder.findRequiredView(source, R.id.tv_title_51, "field 'tvTitle51'");
        target.tvTitle51 = finder.castView(view, R.id.tv_title_51, "field 'tvTitle51'");
        // weihuanjine is the TextView that sendData's response handler fills with the amount.
        view = finder.findRequiredView(source, R.id.weihuanjine, "field 'weihuanjine'");
        target.weihuanjine = finder.castView(view, R.id.weihuanjine, "field 'weihuanjine'");
        // The three rows that follow are LinearLayouts; the activity registers itself as their
        // click listener.
        view = finder.findRequiredView(source, R.id.benjinhuankuan, "field 'benjinhuankuan'");
        target.benjinhuankuan = finder.castView(view, R.id.benjinhuankuan, "field 'benjinhuankuan'");
        view = finder.findRequiredView(source, R.id.tiqianhuankuan, "field 'tiqianhuankuan'");
        target.tiqianhuankuan = finder.castView(view, R.id.tiqianhuankuan, "field 'tiqianhuankuan'");
        view = finder.findRequiredView(source, R.id.yuqihuankuan, "field 'yuqihuankuan'");
        target.yuqihuankuan = finder.castView(view, R.id.yuqihuankuan, "field 'yuqihuankuan'");
    }

    @Override
    public void reset(T target) {
        // Nulls exactly the six fields set by inject.
        target.btnBack = null;
        target.tvTitle51 = null;
        target.weihuanjine = null;
        target.benjinhuankuan = null;
        target.tiqianhuankuan = null;
        target.yuqihuankuan = null;
    }
}
