/*
 * Binds the ID-upload screen's views to the activity's fields and sends clicks on the back button,
 * both image rows and the confirm button to the activity's one onViewClicked handler. inject looks
 * up each view by id, casts it to the field's type and stores it on the target. reset sets the
 * same seven fields back to null. Each listener is a Butter Knife DebouncingOnClickListener, which
 * drops a click that arrives while an earlier click is still being handled.
 */
package com.ralvano.app.activity;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.ralvano.app.R;

public class UploadIdImgActivity$$ViewInjector<T extends com.ralvano.app.activity.UploadIdImgActivity> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView throws if the layout has no view with this id; the text names the field and
    // method for that error message.
    view = (View) finder.findRequiredView(source, R.id.btn_back, "field 'mBtnBack' and method 'onViewClicked'");
    target.mBtnBack = (ImageButton) finder.castView(view, R.id.btn_back, "field 'mBtnBack'");
    // The listener passes the clicked view on, so onViewClicked can switch on its id to tell the
    // four clickable views apart.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        android.view.View view
      ) {
        target.onViewClicked(view);
      }
    });
    view = (View) finder.findRequiredView(source, R.id.tv_title_51, "field 'mTvTitle51'");
    target.mTvTitle51 = (TextView) finder.castView(view, R.id.tv_title_51, "field 'mTvTitle51'");
    view = (View) finder.findRequiredView(source, R.id.img_up, "field 'mImgUp'");
    target.mImgUp = (ImageView) finder.castView(view, R.id.img_up, "field 'mImgUp'");
    view = (View) finder.findRequiredView(source, R.id.ll_img_up, "field 'mLlImgUp' and method 'onViewClicked'");
    target.mLlImgUp = (LinearLayout) finder.castView(view, R.id.ll_img_up, "field 'mLlImgUp'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        android.view.View view
      ) {
        target.onViewClicked(view);
      }
    });
    view = (View) finder.findRequiredView(source, R.id.img_down, "field 'mImgDown'");
    target.mImgDown = (ImageView) finder.castView(view, R.id.img_down, "field 'mImgDown'");
    view = (View) finder.findRequiredView(source, R.id.ll_img_down, "field 'mLlImgDown' and method 'onViewClicked'");
    target.mLlImgDown = (LinearLayout) finder.castView(view, R.id.ll_img_down, "field 'mLlImgDown'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        android.view.View view
      ) {
        target.onViewClicked(view);
      }
    });
    view = (View) finder.findRequiredView(source, R.id.btn_sure, "field 'mBtnSure' and method 'onViewClicked'");
    target.mBtnSure = (TextView) finder.castView(view, R.id.btn_sure, "field 'mBtnSure'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        android.view.View view
      ) {
        target.onViewClicked(view);
      }
    });
  }

  /**
   * Clears only the field references set by inject; the click listeners stay attached to the
   * views.
   */
  @Override public void reset(T target) {
    target.mBtnBack = null;
    target.mTvTitle51 = null;
    target.mImgUp = null;
    target.mLlImgUp = null;
    target.mImgDown = null;
    target.mLlImgDown = null;
    target.mBtnSure = null;
  }
}
