/*
 * Wraps the search_fragment layout. inflate creates the root and optionally adds it to the parent.
 * It then requires six child views by id in a fixed order and returns them in a binding, or throws
 * with the resource name of the first one missing. The root itself is private and reachable only
 * through getRoot.
 */
package com.mivozo.app.videodownloader.features.search.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.chip.ChipGroup;
import com.mobiletoolsjsc.app.videodownloader.R;

/** Binding for search_fragment: the search box, the suggestion chips, the update button and the ad slot. */
public final class SearchFragmentBinding implements ViewBinding {
  /**
   * Private, unlike the other fields; callers reach the root only through getRoot.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * Its name matches both its type and its layout id, R.id.NestedScrollView; Java tells the field
   * and the type apart by context.
   */
  @NonNull
  public final NestedScrollView NestedScrollView;

  @NonNull
  public final Button btnUpdate;

  @NonNull
  public final ChipGroup chipGroupDiscover;

  @NonNull
  public final TextView edtSearch;

  @NonNull
  public final LinearLayout searchContainer;

  @NonNull
  public final FrameLayout searchNativeAdContainer;

  public SearchFragmentBinding(@NonNull LinearLayout rootView,
      @NonNull NestedScrollView NestedScrollView, @NonNull Button btnUpdate,
      @NonNull ChipGroup chipGroupDiscover, @NonNull TextView edtSearch,
      @NonNull LinearLayout searchContainer, @NonNull FrameLayout searchNativeAdContainer) {
    this.rootView = rootView;
    this.NestedScrollView = NestedScrollView;
    this.btnUpdate = btnUpdate;
    this.chipGroupDiscover = chipGroupDiscover;
    this.edtSearch = edtSearch;
    this.searchContainer = searchContainer;
    this.searchNativeAdContainer = searchNativeAdContainer;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SearchFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout params only; attachToParent, checked below, decides whether the
    // view is added.
    View rootView = inflater.inflate(R.layout.search_fragment, parent, false);
    // attachToParent true with a null parent throws a NullPointerException from addView, before
    // any lookup runs.
    if (attachToParent) {
      parent.addView(rootView);
    }
    // Each lookup stores its id here before searching, so the throw can name the view that was not
    // found.
    int id;
    missingId: {
      id = R.id.NestedScrollView;
      NestedScrollView nestedScrollView = ViewBindings.findChildViewById(rootView, id);
      if (nestedScrollView == null) {
        break missingId;
      }

      id = R.id.btn_update;
      Button btnUpdate = ViewBindings.findChildViewById(rootView, id);
      if (btnUpdate == null) {
        break missingId;
      }

      id = R.id.chip_group_discover;
      ChipGroup chipGroupDiscover = ViewBindings.findChildViewById(rootView, id);
      if (chipGroupDiscover == null) {
        break missingId;
      }

      id = R.id.edt_search;
      TextView edtSearch = ViewBindings.findChildViewById(rootView, id);
      if (edtSearch == null) {
        break missingId;
      }

      id = R.id.search_container;
      LinearLayout searchContainer = ViewBindings.findChildViewById(rootView, id);
      if (searchContainer == null) {
        break missingId;
      }

      id = R.id.search_native_ad_container;
      FrameLayout searchNativeAdContainer = ViewBindings.findChildViewById(rootView, id);
      if (searchNativeAdContainer == null) {
        break missingId;
      }

      // Reached only when all six lookups succeed. The root cast assumes the layout's root is a
      // LinearLayout and throws a ClassCastException otherwise.
      return new SearchFragmentBinding((LinearLayout) rootView, nestedScrollView, btnUpdate,
          chipGroupDiscover, edtSearch, searchContainer, searchNativeAdContainer);
    }
    // If chip_group_discover and edt_search were both missing, only chip_group_discover would be
    // named, because it is looked up first.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
