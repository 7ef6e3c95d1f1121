/*
 * Binds the title and loading image of an EtcCircleLoadingActivity through ButterKnife, failing
 * with the quoted field description if either required id is missing, and nulls both fields again
 * in reset.
 */
package com.ralvano.app.activity.etc;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.ralvano.app.R;

public class EtcCircleLoadingActivity$$ViewInjector<T extends EtcCircleLoadingActivity> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tv_title_51, "field 'tvTitle51'");
    target.tvTitle51 = finder.castView(view, R.id.tv_title_51, "field 'tvTitle51'");
    view = finder.findRequiredView(source, R.id.imLoading, "field 'imLoading'");
    target.imLoading = finder.castView(view, R.id.imLoading, "field 'imLoading'");
  }

  /**
   * Clears the two fields set in inject.
   */
  @Override public void reset(T target) {
    target.tvTitle51 = null;
    target.imLoading = null;
  }
}
