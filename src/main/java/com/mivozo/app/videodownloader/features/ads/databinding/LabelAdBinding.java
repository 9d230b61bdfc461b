package com.mivozo.app.videodownloader.features.ads.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

/**
 * Binding for label_ad, the "Ad" badge. It is only reached through an include, so it has bind and
 * no inflate.
 */
public final class LabelAdBinding implements ViewBinding {
  @NonNull
  private final TextView rootView;

  private LabelAdBinding(@NonNull TextView rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public TextView getRoot() {
    return rootView;
  }

  @NonNull
  public static LabelAdBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }
    // The layout's root element is a TextView with no children, so there is nothing to look up.
    return new LabelAdBinding((TextView) rootView);
  }
}
