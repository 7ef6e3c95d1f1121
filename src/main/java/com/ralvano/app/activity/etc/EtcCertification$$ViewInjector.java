/*
 * Binds the nine view fields of an EtcCertification from its layout and clears them again, as the
 * ButterKnife injector for that screen. inject looks up each id through the finder and casts the
 * view it finds to the field's type, and reset sets the same fields back to null.
 */
package com.ralvano.app.activity.etc;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.ralvano.app.R;

public class EtcCertification$$ViewInjector<T extends EtcCertification> implements ButterKnife.Injector<T> {
  /**
   * Every id is required. findRequiredView reports the quoted field description if the layout
   * lacks that id, and castView does the same if the view's type does not match the field. The
   * source must already hold the inflated layout when this runs.
   */
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.btn_back, "field 'btnBack'");
    target.btnBack = finder.castView(view, R.id.btn_back, "field 'btnBack'");
    view = finder.findRequiredView(source, R.id.tv_title_51, "field 'tvTitle51'");
    target.tvTitle51 = finder.castView(view, R.id.tv_title_51, "field 'tvTitle51'");
    view = finder.findRequiredView(source, R.id.imDriverLicense, "field 'imDriverLicense'");
    target.imDriverLicense = finder.castView(view, R.id.imDriverLicense, "field 'imDriverLicense'");
    view = finder.findRequiredView(source, R.id.tvAdd0, "field 'tvAdd0'");
    target.tvAdd0 = finder.castView(view, R.id.tvAdd0, "field 'tvAdd0'");
    view = finder.findRequiredView(source, R.id.imVehicleLicense, "field 'imVehicleLicense'");
    target.imVehicleLicense = finder.castView(view, R.id.imVehicleLicense, "field 'imVehicleLicense'");
    view = finder.findRequiredView(source, R.id.tvAdd1, "field 'tvAdd1'");
    target.tvAdd1 = finder.castView(view, R.id.tvAdd1, "field 'tvAdd1'");
    view = finder.findRequiredView(source, R.id.btn_sure, "field 'btnSure'");
    target.btnSure = finder.castView(view, R.id.btn_sure, "field 'btnSure'");
    view = finder.findRequiredView(source, R.id.rlImg1, "field 'rlImg1'");
    target.rlImg1 = finder.castView(view, R.id.rlImg1, "field 'rlImg1'");
    view = finder.findRequiredView(source, R.id.rlImg2, "field 'rlImg2'");
    target.rlImg2 = finder.castView(view, R.id.rlImg2, "field 'rlImg2'");
  }

  /**
   * Undoes inject for the same nine fields so the target stops holding its views. A field added to
   * inject has to be cleared here too.
   */
  @Override public void reset(T target) {
    target.btnBack = null;
    target.tvTitle51 = null;
    target.imDriverLicense = null;
    target.tvAdd0 = null;
    target.imVehicleLicense = null;
    target.tvAdd1 = null;
    target.btnSure = null;
    target.rlImg1 = null;
    target.rlImg2 = null;
  }
}
