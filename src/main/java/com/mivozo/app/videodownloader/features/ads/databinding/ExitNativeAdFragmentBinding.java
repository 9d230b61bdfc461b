package com.mivozo.app.videodownloader.features.ads.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.mobiletoolsjsc.app.videodownloader.R;

/**
 * Binding for exit_native_ad_fragment: the exit sheet with a spinner, the container the ad view is
 * added to, and the exit button.
 */
public final class ExitNativeAdFragmentBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final Button btnExit;

  @NonNull
  public final FrameLayout exitNativeAdLayout;

  @NonNull
  public final ProgressBar loadingProgress;

  public ExitNativeAdFragmentBinding(@NonNull LinearLayout rootView, @NonNull Button btnExit,
      @NonNull FrameLayout exitNativeAdLayout, @NonNull ProgressBar loadingProgress) {
    this.rootView = rootView;
    this.btnExit = btnExit;
    this.exitNativeAdLayout = exitNativeAdLayout;
    this.loadingProgress = loadingProgress;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ExitNativeAdFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params unless attachToParent asks for the view to be added.
    View rootView = inflater.inflate(R.layout.exit_native_ad_fragment, parent, false);
    if (attachToParent) {
      parent.addView(rootView);
    }
    // Each lookup records its id so that a missing view can be named in the exception.
    int id;
    missingId: {
      id = R.id.btn_exit;
      Button btnExit = ViewBindings.findChildViewById(rootView, id);
      if (btnExit == null) {
        break missingId;
      }

      id = R.id.exit_native_ad_layout;
      FrameLayout exitNativeAdLayout = ViewBindings.findChildViewById(rootView, id);
      if (exitNativeAdLayout == null) {
        break missingId;
      }

      id = R.id.loading_progress;
      ProgressBar loadingProgress = ViewBindings.findChildViewById(rootView, id);
      if (loadingProgress == null) {
        break missingId;
      }

      return new ExitNativeAdFragmentBinding((LinearLayout) rootView, btnExit, exitNativeAdLayout,
          loadingProgress);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
