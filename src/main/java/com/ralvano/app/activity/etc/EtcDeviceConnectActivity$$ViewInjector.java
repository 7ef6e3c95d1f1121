/*
 * Binds the seven view fields of EtcDeviceConnectActivity from its layout and later clears them.
 * inject looks up each id through the ButterKnife finder and casts the view to the field's
 * declared type. reset nulls the same fields, so any field added to one method must also be added
 * to the other.
 */
package com.ralvano.app.activity.etc;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.ralvano.app.R;

public class EtcDeviceConnectActivity$$ViewInjector<T extends com.ralvano.app.activity.etc.EtcDeviceConnectActivity>
    implements ButterKnife.Injector<T> {
  /**
   * Every view here is required: findRequiredView fails with the quoted field description when an
   * id is absent from source, so a layout missing any id stops injection at that field.
   */
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.btn_back, "field 'btnBack'");
    target.btnBack = finder.castView(view, R.id.btn_back, "field 'btnBack'");
    view = finder.findRequiredView(source, R.id.tv_title_51, "field 'tvTitle51'");
    target.tvTitle51 = finder.castView(view, R.id.tv_title_51, "field 'tvTitle51'");
    view = finder.findRequiredView(source, R.id.tvTip, "field 'tvTip'");
    target.tvTip = finder.castView(view, R.id.tvTip, "field 'tvTip'");
    view = finder.findRequiredView(source, R.id.imEtcDevice, "field 'imEtcDevice'");
    target.imEtcDevice = finder.castView(view, R.id.imEtcDevice, "field 'imEtcDevice'");
    view = finder.findRequiredView(source, R.id.imConnectStatus, "field 'imConnectStatus'");
    target.imConnectStatus = finder.castView(view, R.id.imConnectStatus, "field 'imConnectStatus'");
    view = finder.findRequiredView(source, R.id.tvConnectStatus, "field 'tvConnectStatus'");
    target.tvConnectStatus = finder.castView(view, R.id.tvConnectStatus, "field 'tvConnectStatus'");
    view = finder.findRequiredView(source, R.id.imSearch, "field 'imSearch'");
    target.imSearch = finder.castView(view, R.id.imSearch, "field 'imSearch'");
  }

  /**
   * Drops every view reference that inject set, so the target no longer holds on to the view
   * hierarchy.
   */
  @Override public void reset(T target) {
    target.btnBack = null;
    target.tvTitle51 = null;
    target.tvTip = null;
    target.imEtcDevice = null;
    target.imConnectStatus = null;
    target.tvConnectStatus = null;
    target.imSearch = null;
  }
}
