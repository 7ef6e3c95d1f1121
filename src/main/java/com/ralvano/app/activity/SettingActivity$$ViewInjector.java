/*
 * Binds the seven views that SettingActivity uses to its fields, and nulls them on reset. castView
 * returns a generic type, so each assignment takes its widget type from the target field and no
 * explicit cast is written.
 */
package com.ralvano.app.activity;

import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.ralvano.app.R;

public class SettingActivity$$ViewInjector<T extends SettingActivity> implements ButterKnife.Injector<T> {

    public void inject(final ButterKnife.Finder finder, final T target, Object source) {
        // Each line looks up the required view and casts it in one expression. A missing id or a
        // wrong widget type fails with the quoted field name.
        target.tvTitle = finder.castView((View) finder.findRequiredView(source, R.id.tv_title_51, "field 'tvTitle'"), R.id.tv_title_51, "field 'tvTitle'");
        target.btnBack = finder.castView((View) finder.findRequiredView(source, R.id.btn_back, "field 'btnBack'"), R.id.btn_back, "field 'btnBack'");
        target.llLoginPwd = finder.castView((View) finder.findRequiredView(source, R.id.llLoginPwd, "field 'llLoginPwd'"), R.id.llLoginPwd, "field 'llLoginPwd'");
        target.llClearCache = finder.castView((View) finder.findRequiredView(source, R.id.llClearCache, "field 'llClearCache'"), R.id.llClearCache, "field 'llClearCache'");
        target.tvLogout = finder.castView((View) finder.findRequiredView(source, R.id.tvLogout, "field 'tvLogout'"), R.id.tvLogout, "field 'tvLogout'");
        // The field mLlHelp is bound to the layout id llHelp. The description names the field, not
        // the id.
        target.mLlHelp = finder.castView((View) finder.findRequiredView(source, R.id.llHelp, "field 'mLlHelp'"), R.id.llHelp, "field 'mLlHelp'");
        target.mAppVersion = finder.castView((View)finder.findRequiredView(source, R.id.app_version, "field 'mAppVersion'"), R.id.app_version, "field 'mAppVersion'");
    }

    public void reset(T target) {
        // Mirrors inject field by field, so any view added to inject also needs a matching null
        // here.
        target.tvTitle = null;
        target.btnBack = null;
        target.llLoginPwd = null;
        target.llClearCache = null;
        target.tvLogout = null;
        target.mLlHelp  = null;
        target.mAppVersion = null;
    }
}
