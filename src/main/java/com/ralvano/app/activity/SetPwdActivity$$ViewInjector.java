/*
 * Binds the six views that SetPwdActivity needs from its layout to the activity's package-private
 * fields, and clears them again. ButterKnife.inject(this) in SetPwdActivity.onCreate reaches
 * inject, so the content view must already be set when that call is made.
 */
package com.ralvano.app.activity;

import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.ralvano.app.R;

/**
 * The generic bound lets the same injector serve SetPwdActivity and any subclass of it.
 */
public class SetPwdActivity$$ViewInjector<T extends SetPwdActivity>
		implements ButterKnife.Injector<T> {
	@Override
	public void inject(ButterKnife.Finder finder, T target, Object source) {
		// One local is reused for each lookup. The description string names the field in the error
		// that findRequiredView or castView raises when an id is missing or has the wrong widget
		// type.
		View view;
		view = (View) finder.findRequiredView(source, R.id.tv_title_51, "field 'tvTitle'");
		target.tvTitle = (TextView) finder.castView(view, R.id.tv_title_51, "field 'tvTitle'");
		view =  (View)finder.findRequiredView(source, R.id.btn_back, "field 'btnBack'");
		target.btnBack = (ImageButton) finder.castView(view, R.id.btn_back, "field 'btnBack'");
		view =  (View)finder.findRequiredView(source, R.id.llChangePwd, "field 'llChangePwd'");
		target.llChangePwd = (LinearLayout) finder.castView(view, R.id.llChangePwd, "field 'llChangePwd'");
		view =  (View)finder.findRequiredView(source, R.id.llFindPwd, "field 'llFindPwd'");
		target.llFindPwd = (LinearLayout) finder.castView(view, R.id.llFindPwd, "field 'llFindPwd'");
		view =  (View)finder.findRequiredView(source, R.id.tvFind, "field 'tvFind'");
		target.tvFind = (TextView) finder.castView(view, R.id.tvFind, "field 'tvFind'");
		view =  (View)finder.findRequiredView(source, R.id.tvChange, "field 'tvChange'");
		target.tvChange = (TextView) finder.castView(view, R.id.tvChange, "field 'tvChange'");
	}

	@Override
	public void reset(T target) {
		target.tvTitle = null;
		target.btnBack = null;
		target.llChangePwd = null;
		target.llFindPwd = null;
		target.tvFind = null;
		target.tvChange = null;
	}

}
