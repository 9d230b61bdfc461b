/*
 * Wraps the search_native_ad_fragment layout. inflate creates the root frame and optionally adds
 * it to the given parent. It then requires one child frame by id and returns both in a binding, or
 * throws with that id's resource name if the child is absent.
 */
package com.mivozo.app.videodownloader.features.ads.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.mobiletoolsjsc.app.videodownloader.R;

/** Binding for search_native_ad_fragment: a frame holding the container the ad view joins. */
public final class SearchNativeAdFragmentBinding implements ViewBinding {
  @NonNull
  public final FrameLayout rootView;

  @NonNull
  public final FrameLayout searchNativeAdLayout;

  public SearchNativeAdFragmentBinding(@NonNull FrameLayout rootView,
      @NonNull FrameLayout searchNativeAdLayout) {
    this.rootView = rootView;
    this.searchNativeAdLayout = searchNativeAdLayout;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SearchNativeAdFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params unless attachToParent asks for the view to be added.
    View rootView = inflater.inflate(R.layout.search_native_ad_fragment, parent, false);
    // With attachToParent true, the parent must be non-null, or addView throws a
    // NullPointerException before any lookup runs.
    if (attachToParent) {
      parent.addView(rootView);
    }
    int id;
    missingId: {
      id = R.id.search_native_ad_layout;
      FrameLayout searchNativeAdLayout = ViewBindings.findChildViewById(rootView, id);
      // Only reached when no child has this id. If attachToParent was true, the root has already
      // been added to the parent even though no binding is returned.
      if (searchNativeAdLayout == null) {
        break missingId;
      }

      return new SearchNativeAdFragmentBinding((FrameLayout) rootView, searchNativeAdLayout);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
