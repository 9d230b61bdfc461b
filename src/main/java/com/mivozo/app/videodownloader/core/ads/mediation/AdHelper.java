/*
 * Declares the contract an ad helper fulfills: lifecycle hooks from init to destroy, integer ad
 * states that observers receive wrapped in Event objects, load and show steps for open-app and
 * in-app ads with a validity check, and banner ads added to or removed from a FrameLayout.
 */
package com.mivozo.app.videodownloader.core.ads.mediation;

import android.app.Activity;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.lifecycle.Observer;

import com.mivozo.app.videodownloader.core.event.Event;

public interface AdHelper {

    void init();

    void resume();

    void pause();

    void destroy();

    void observeAdState(@NonNull Observer<Event<Integer>> ob);

    void removeObserveAdState(@NonNull Observer<Event<Integer>> ob);

    void postStateEvent(int state);

    void observeTimer();

    void loadOpenAppAd(@NonNull Activity from);

    void showOpenAppAd(@NonNull Activity from);

    void loadInAppAd(@NonNull Activity from);

    void showInAppAd(@NonNull Activity from);

    boolean inAppAdValid();

    void loadThenAddBannerAd(@NonNull FrameLayout ctn);

    void removeBannerAd(@NonNull FrameLayout ctn);

    boolean inBannerValid();

}
