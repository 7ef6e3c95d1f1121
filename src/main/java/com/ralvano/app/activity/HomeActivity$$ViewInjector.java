/*
 * Binds the view with id bb to the target's bb field, failing when the layout lacks it, and sets
 * the field back to null on reset.
 */
package com.ralvano.app.activity;

import android.view.View;

import butterknife.ButterKnife;

import com.ralvano.app.R;
import com.ralvano.app.view.BottomBar;

public class HomeActivity$$ViewInjector<T extends HomeActivity> implements ButterKnife.Injector<T>{

    @Override
    public void inject(ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.bb, "field 'bb'");
        target.bb = finder.castView(view, R.id.bb, "field 'bb'");
    }

    @Override
    public void reset(T target) {
        target.bb = null;
    }
}
