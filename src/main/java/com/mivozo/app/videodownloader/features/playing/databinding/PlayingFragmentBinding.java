/*
 * Wraps the playing_fragment layout for the player sheet. inflate requires five child views by id
 * and takes the MotionLayout root itself as rootContainer without a lookup. It returns a binding
 * holding all of them, or throws naming the first missing id. The lookup order below is fixed, so
 * when several views are absent only the earliest is reported.
 */
package com.mivozo.app.videodownloader.features.playing.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.motion.widget.MotionLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.exoplayer2.ui.PlayerView;
import com.mobiletoolsjsc.app.videodownloader.R;

/**
 * Binding for playing_fragment. The root is the MotionLayout root_container, so rootView and
 * rootContainer are the same view.
 */
public final class PlayingFragmentBinding implements ViewBinding {
  @NonNull
  public final MotionLayout rootView;

  @NonNull
  public final Button btnDownload;

  @NonNull
  public final FrameLayout fragmentQueue;

  @NonNull
  public final PlayerView playerView;

  @NonNull
  public final MotionLayout rootContainer;

  @NonNull
  public final TextView tvArtist;

  @NonNull
  public final TextView tvTitle;

  public PlayingFragmentBinding(@NonNull MotionLayout rootView, @NonNull Button btnDownload,
      @NonNull FrameLayout fragmentQueue, @NonNull PlayerView playerView,
      @NonNull MotionLayout rootContainer, @NonNull TextView tvArtist, @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.btnDownload = btnDownload;
    this.fragmentQueue = fragmentQueue;
    this.playerView = playerView;
    this.rootContainer = rootContainer;
    this.tvArtist = tvArtist;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public MotionLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PlayingFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent without attaching lets the root's layout params be resolved against it;
    // attachToParent separately decides whether the view is added.
    View rootView = inflater.inflate(R.layout.playing_fragment, parent, false);
    if (attachToParent) {
      parent.addView(rootView);
    }
    // Each lookup stores its id here first, so the throw below can name the view that was missing.
    int id;
    missingId: {
      id = R.id.btn_download;
      Button btnDownload = ViewBindings.findChildViewById(rootView, id);
      if (btnDownload == null) {
        break missingId;
      }

      id = R.id.fragment_queue;
      FrameLayout fragmentQueue = ViewBindings.findChildViewById(rootView, id);
      if (fragmentQueue == null) {
        break missingId;
      }

      id = R.id.player_view;
      PlayerView playerView = ViewBindings.findChildViewById(rootView, id);
      if (playerView == null) {
        break missingId;
      }

      // No id is assigned or checked here: the root is itself the container, so this cast cannot
      // yield null, and a wrong root type would fail with a ClassCastException.
      MotionLayout rootContainer = (MotionLayout) rootView;

      id = R.id.tv_artist;
      TextView tvArtist = ViewBindings.findChildViewById(rootView, id);
      if (tvArtist == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      return new PlayingFragmentBinding((MotionLayout) rootView, btnDownload, fragmentQueue,
          playerView, rootContainer, tvArtist, tvTitle);
    }
    // getResourceName returns the full package:type/entry name; for example, it ends in
    // id/tv_title when that text view is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
