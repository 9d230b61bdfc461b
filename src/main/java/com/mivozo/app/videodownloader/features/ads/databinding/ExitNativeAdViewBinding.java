/*
 * Inflates the exit native ad layout and gives typed access to its views. inflate looks up ten
 * required child views in a fixed order, wraps the ad label view in its own binding, and builds
 * the binding only when every lookup succeeds. Otherwise it throws, naming the first id not found.
 * The binding keeps the root NativeAdView and five ad asset views (icon, body, call to action,
 * headline and media) for callers to fill.
 */
package com.mivozo.app.videodownloader.features.ads.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.gms.ads.nativead.MediaView;
import com.google.android.gms.ads.nativead.NativeAdView;
import com.google.android.material.card.MaterialCardView;
import com.mobiletoolsjsc.app.videodownloader.R;

public final class ExitNativeAdViewBinding implements ViewBinding {
  @NonNull
  public final NativeAdView rootView;

  @NonNull
  public final ImageView adAppIcon;

  @NonNull
  public final TextView adBody;

  @NonNull
  public final TextView adCallToAction;

  @NonNull
  public final TextView adHeadline;

  @NonNull
  public final MediaView adMedia;

  /**
   * Takes all eleven views that inflate resolves, but stores only the root and the five ad asset
   * views; the containers and the label binding are accepted and then dropped.
   */
  public ExitNativeAdViewBinding(@NonNull NativeAdView rootView,
      @NonNull MaterialCardView adActionContainer, @NonNull ImageView adAppIcon,
      @NonNull TextView adBody, @NonNull TextView adCallToAction, @NonNull TextView adHeadline,
      @NonNull MediaView adMedia, @NonNull ConstraintLayout bottomInfoContainer,
      @NonNull LabelAdBinding labelAd, @NonNull ConstraintLayout mainContainer,
      @NonNull ConstraintLayout topInfoContainer) {
    this.rootView = rootView;
    this.adAppIcon = adAppIcon;
    this.adBody = adBody;
    this.adCallToAction = adCallToAction;
    this.adHeadline = adHeadline;
    this.adMedia = adMedia;
  }

  // Typed as the root's own class, so callers reach the NativeAdView members through root.
  @Override
  @NonNull
  public NativeAdView getRoot() {
    return rootView;
  }

  @NonNull
  public static ExitNativeAdViewBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflating with no parent and attachToRoot false leaves the root detached, so the caller must
    // add getRoot() to a container, and the root's layout params from XML are not applied until
    // then.
    View rootView = inflater.inflate(R.layout.exit_native_ad_view, null, false);
    // Each lookup records its id so that a missing view can be named in the exception.
    int id;
    // Any break leaves this block past the return and falls through to the exception below, so the
    // return is reached only when all ten lookups found a view.
    missingId: {
      id = R.id.ad_action_container;
      MaterialCardView adActionContainer = ViewBindings.findChildViewById(rootView, id);
      if (adActionContainer == null) {
        break missingId;
      }

      id = R.id.ad_app_icon;
      ImageView adAppIcon = ViewBindings.findChildViewById(rootView, id);
      if (adAppIcon == null) {
        break missingId;
      }

      id = R.id.ad_body;
      TextView adBody = ViewBindings.findChildViewById(rootView, id);
      if (adBody == null) {
        break missingId;
      }

      id = R.id.ad_call_to_action;
      TextView adCallToAction = ViewBindings.findChildViewById(rootView, id);
      if (adCallToAction == null) {
        break missingId;
      }

      id = R.id.ad_headline;
      TextView adHeadline = ViewBindings.findChildViewById(rootView, id);
      if (adHeadline == null) {
        break missingId;
      }

      id = R.id.ad_media;
      MediaView adMedia = ViewBindings.findChildViewById(rootView, id);
      if (adMedia == null) {
        break missingId;
      }

      id = R.id.bottom_info_container;
      ConstraintLayout bottomInfoContainer = ViewBindings.findChildViewById(rootView, id);
      if (bottomInfoContainer == null) {
        break missingId;
      }

      id = R.id.label_ad;
      View labelAd = ViewBindings.findChildViewById(rootView, id);
      if (labelAd == null) {
        break missingId;
      }
      // The label_ad view gets its own binding rather than a plain field, so its children are
      // resolved inside that view.
      LabelAdBinding binding_labelAd = LabelAdBinding.bind(labelAd);

      id = R.id.main_container;
      ConstraintLayout mainContainer = ViewBindings.findChildViewById(rootView, id);
      if (mainContainer == null) {
        break missingId;
      }

      id = R.id.top_info_container;
      ConstraintLayout topInfoContainer = ViewBindings.findChildViewById(rootView, id);
      if (topInfoContainer == null) {
        break missingId;
      }

      // The cast requires the layout's root element to be a NativeAdView; any other root type
      // fails here with a ClassCastException.
      return new ExitNativeAdViewBinding((NativeAdView) rootView, adActionContainer, adAppIcon,
          adBody, adCallToAction, adHeadline, adMedia, bottomInfoContainer, binding_labelAd,
          mainContainer, topInfoContainer);
    }
    // id still holds the lookup that failed, so if ad_headline is absent the message reads
    // "Missing required view with ID: <package>:id/ad_headline".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
