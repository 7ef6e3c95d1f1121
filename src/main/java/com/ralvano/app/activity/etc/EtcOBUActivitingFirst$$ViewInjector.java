/*
 * Binds the views of EtcOBUActivitingFirst to its fields. inject looks up each of eleven view ids
 * in the source through the ButterKnife Finder and casts each view to the type of its field. reset
 * sets the same eleven fields back to null. ButterKnife.inject(this) in the activity's onCreate
 * runs after setContentView, so every id here must exist in that layout. Both methods must stay in
 * step with the activity's @InjectView fields.
 */
package com.ralvano.app.activity.etc;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.ralvano.app.R;

public class EtcOBUActivitingFirst$$ViewInjector<T extends EtcOBUActivitingFirst> implements ButterKnife.Injector<T> {
    /**
     * Each lookup is required, so a layout that lacks any of these ids stops injection with an
     * error that quotes the field description string. The single view local is reused for every
     * lookup before it is cast.
     */
    @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
      View view;
      view = finder.findRequiredView(source, R.id.btn_back, "field 'btnBack'");
      // castView checks the type. If a widget's class changes in the layout but this cast and the
      // field type do not, injection fails here with the field named in the message.
      target.btnBack = (ImageButton) finder.castView(view, R.id.btn_back, "field 'btnBack'");
      view = finder.findRequiredView(source, R.id.tv_title_51, "field 'tvTitle51'");
      target.tvTitle51 = (TextView) finder.castView(view, R.id.tv_title_51, "field 'tvTitle51'");
      view = finder.findRequiredView(source, R.id.photoIndexFirst, "field 'photoIndexFirst'");
      target.photoIndexFirst = (ImageView) finder.castView(view, R.id.photoIndexFirst, "field 'photoIndexFirst'");
      view = finder.findRequiredView(source, R.id.btnIndexFirst, "field 'btnIndexFirst'");
      target.btnIndexFirst = (RelativeLayout) finder.castView(view, R.id.btnIndexFirst, "field 'btnIndexFirst'");
      view = finder.findRequiredView(source, R.id.photoIndexSecond, "field 'photoIndexSecond'");
      target.photoIndexSecond = (ImageView) finder.castView(view, R.id.photoIndexSecond, "field 'photoIndexSecond'");
      view = finder.findRequiredView(source, R.id.btnIndexSecond, "field 'btnIndexSecond'");
      target.btnIndexSecond = (RelativeLayout) finder.castView(view, R.id.btnIndexSecond, "field 'btnIndexSecond'");
      view = finder.findRequiredView(source, R.id.photoBackFirst, "field 'photoBackFirst'");
      target.photoBackFirst = (ImageView) finder.castView(view, R.id.photoBackFirst, "field 'photoBackFirst'");
      view = finder.findRequiredView(source, R.id.btnBackFirst, "field 'btnBackFirst'");
      target.btnBackFirst = (RelativeLayout) finder.castView(view, R.id.btnBackFirst, "field 'btnBackFirst'");
      view = finder.findRequiredView(source, R.id.photoBackSecond, "field 'photoBackSecond'");
      target.photoBackSecond = (ImageView) finder.castView(view, R.id.photoBackSecond, "field 'photoBackSecond'");
      view = finder.findRequiredView(source, R.id.btnBackSecond, "field 'btnBackSecond'");
      target.btnBackSecond = (RelativeLayout) finder.castView(view, R.id.btnBackSecond, "field 'btnBackSecond'");
      view = finder.findRequiredView(source, R.id.btnSure, "field 'btnSure'");
      target.btnSure = (TextView) finder.castView(view, R.id.btnSure, "field 'btnSure'");
    }

    /**
     * Clears every bound reference so the target no longer holds the views. After this, any use of
     * these fields in the activity sees null.
     */
    @Override public void reset(T target) {
      target.btnBack = null;
      target.tvTitle51 = null;
      target.photoIndexFirst = null;
      target.btnIndexFirst = null;
      target.photoIndexSecond = null;
      target.btnIndexSecond = null;
      target.photoBackFirst = null;
      target.btnBackFirst = null;
      target.photoBackSecond = null;
      target.btnBackSecond = null;
      target.btnSure = null;
    }
  }
