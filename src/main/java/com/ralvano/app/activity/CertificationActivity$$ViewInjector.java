/*
 * Binds the certification screen's views to the activity's fields and clears them again. inject
 * looks up each view by resource id in source through the finder, casts it to the field's declared
 * type and assigns it; reset sets the same fields back to null. Every lookup uses
 * findRequiredView, so the inflated layout must contain all nineteen ids. The quoted field names
 * in the description strings are only used to build the error message when a view is missing or
 * has the wrong type. inject therefore has to run after the content view is set, and the fields
 * are usable only between inject and reset.
 */
package com.ralvano.app.activity;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.ralvano.app.R;

/**
 * T is bounded by CertificationActivity so the injector can assign the activity's package-private
 * fields directly, which is why those fields are neither private nor annotated with setters.
 */
public class CertificationActivity$$ViewInjector<T extends com.ralvano.app.activity.CertificationActivity> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Each pair of lines follows one pattern: find the required view, then cast it with castView,
    // which infers the target type from the field being assigned.
    view = finder.findRequiredView(source, R.id.btn_back, "field 'btnBack'");
    target.btnBack = finder.castView(view, R.id.btn_back, "field 'btnBack'");
    view = finder.findRequiredView(source, R.id.tv_title_51, "field 'tvTitle51'");
    target.tvTitle51 = finder.castView(view, R.id.tv_title_51, "field 'tvTitle51'");
    // The four rows (Sfrz, Card, Drive, Device) are each bound as an icon, a title, a tip and the
    // enclosing LinearLayout. The activity greys out or hides them per row.
    view = finder.findRequiredView(source, R.id.imSfrz, "field 'imSfrz'");
    target.imSfrz = finder.castView(view, R.id.imSfrz, "field 'imSfrz'");
    view = finder.findRequiredView(source, R.id.tvSfrzTitle, "field 'tvSfrzTitle'");
    target.tvSfrzTitle = finder.castView(view, R.id.tvSfrzTitle, "field 'tvSfrzTitle'");
    view = finder.findRequiredView(source, R.id.tvSfrzTip, "field 'tvSfrzTip'");
    target.tvSfrzTip = finder.castView(view, R.id.tvSfrzTip, "field 'tvSfrzTip'");
    view = finder.findRequiredView(source, R.id.llSfrz, "field 'llSfrz'");
    target.llSfrz = finder.castView(view, R.id.llSfrz, "field 'llSfrz'");
    view = finder.findRequiredView(source, R.id.imCard, "field 'imCard'");
    target.imCard = finder.castView(view, R.id.imCard, "field 'imCard'");
    view = finder.findRequiredView(source, R.id.tvCardTitle, "field 'tvCardTitle'");
    target.tvCardTitle = finder.castView(view, R.id.tvCardTitle, "field 'tvCardTitle'");
    view = finder.findRequiredView(source, R.id.tvCardTip, "field 'tvCardTip'");
    target.tvCardTip = finder.castView(view, R.id.tvCardTip, "field 'tvCardTip'");
    view = finder.findRequiredView(source, R.id.llCard, "field 'llCard'");
    target.llCard = finder.castView(view, R.id.llCard, "field 'llCard'");
    view = finder.findRequiredView(source, R.id.imDrive, "field 'imDrive'");
    target.imDrive = finder.castView(view, R.id.imDrive, "field 'imDrive'");
    view = finder.findRequiredView(source, R.id.tvDriveTitle, "field 'tvDriveTitle'");
    target.tvDriveTitle = finder.castView(view, R.id.tvDriveTitle, "field 'tvDriveTitle'");
    view = finder.findRequiredView(source, R.id.tvDriveTip, "field 'tvDriveTip'");
    target.tvDriveTip = finder.castView(view, R.id.tvDriveTip, "field 'tvDriveTip'");
    view = finder.findRequiredView(source, R.id.llDrive, "field 'llDrive'");
    target.llDrive = finder.castView(view, R.id.llDrive, "field 'llDrive'");
    view = finder.findRequiredView(source, R.id.imDevice, "field 'imDevice'");
    target.imDevice = finder.castView(view, R.id.imDevice, "field 'imDevice'");
    view = finder.findRequiredView(source, R.id.tvDeviceTitle, "field 'tvDeviceTitle'");
    target.tvDeviceTitle = finder.castView(view, R.id.tvDeviceTitle, "field 'tvDeviceTitle'");
    view = finder.findRequiredView(source, R.id.tvDeviceTip, "field 'tvDeviceTip'");
    target.tvDeviceTip = finder.castView(view, R.id.tvDeviceTip, "field 'tvDeviceTip'");
    view = finder.findRequiredView(source, R.id.llDevice, "field 'llDevice'");
    target.llDevice = finder.castView(view, R.id.llDevice, "field 'llDevice'");
    // btn_sure is assigned to a TextView field, so the layout element only needs to be a TextView
    // or subclass for the cast to succeed.
    view = finder.findRequiredView(source, R.id.btn_sure, "field 'btnSure'");
    target.btnSure = finder.castView(view, R.id.btn_sure, "field 'btnSure'");
  }

  /**
   * Clears exactly the fields inject set, so no view reference outlives the binding.
   */
  @Override public void reset(T target) {
    target.btnBack = null;
    target.tvTitle51 = null;
    target.imSfrz = null;
    target.tvSfrzTitle = null;
    target.tvSfrzTip = null;
    target.llSfrz = null;
    target.imCard = null;
    target.tvCardTitle = null;
    target.tvCardTip = null;
    target.llCard = null;
    target.imDrive = null;
    target.tvDriveTitle = null;
    target.tvDriveTip = null;
    target.llDrive = null;
    target.imDevice = null;
    target.tvDeviceTitle = null;
    target.tvDeviceTip = null;
    target.llDevice = null;
    target.btnSure = null;
  }
}
