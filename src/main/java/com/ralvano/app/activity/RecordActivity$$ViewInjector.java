/*
 * Binds RecordActivity's title, back button and list fields by id through the finder, failing with
 * the quoted description if a view is missing or of the wrong type; reset sets the three fields
 * back to null. inject must run before the activity touches any of them.
 */
package com.ralvano.app.activity;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.ralvano.app.R;

public class RecordActivity$$ViewInjector<T extends com.ralvano.app.activity.RecordActivity> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tv_title_51, "field 'tvTitle'");
    target.tvTitle = finder.castView(view, R.id.tv_title_51, "field 'tvTitle'");
    view = finder.findRequiredView(source, R.id.btn_back, "field 'btnBack'");
    target.btnBack = finder.castView(view, R.id.btn_back, "field 'btnBack'");
    view = finder.findRequiredView(source, R.id.id_recyclerview, "field 'mRecyclerView'");
    target.mRecyclerView = finder.castView(view, R.id.id_recyclerview, "field 'mRecyclerView'");
  }

  @Override public void reset(T target) {
    target.tvTitle = null;
    target.btnBack = null;
    target.mRecyclerView = null;
  }
}
