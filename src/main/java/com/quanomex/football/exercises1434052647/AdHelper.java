/*
 * Wraps a single AdMob interstitial and its load state, which callers read and set through the
 * public fields. load() clears loaded and starts a request. The inner listener then sets loaded on
 * success and also on failure. On success it shows the ad at once if showOnLoad or showWhenLoaded
 * is set. destroy() detaches the listener and drops the ad, so the next load builds a new one.
 */
package com.quanomex.football.exercises1434052647;

import android.app.Activity;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

/**
 * One AdMob interstitial: loads it, and shows it once loaded when asked to.
 */
public class AdHelper {

    public InterstitialAd interstitial;
    /**
     * loaded turns true on either listener callback, so it means the last request has finished,
     * not that an ad is ready to show.
     */
    public boolean
            loaded = false,
            showWhenLoaded = false,
            showOnLoad = false;

    public void load(Activity activity, String adUnitId, boolean newAd, boolean showOnLoad) {
        this.loaded = false;
        this.showOnLoad = showOnLoad;

        // An existing ad is reused unless newAd is set, and the ad unit id is applied only when an
        // ad is built. With newAd false, a different adUnitId has no effect on an ad that already
        // exists.
        if (newAd || this.interstitial == null) {
            this.interstitial = new InterstitialAd(activity);
            this.interstitial.setAdUnitId(adUnitId);
            this.interstitial.setAdListener(new Listener());
        }
        this.interstitial.loadAd(new AdRequest.Builder().build());
    }

    public void destroy() {
        if (this.interstitial != null) {
            this.interstitial.setAdListener(null);
        }
        this.interstitial = null;
    }

    private class Listener extends AdListener {

        @Override
        public void onAdLoaded() {
            AdHelper.this.loaded = true;
            if (AdHelper.this.showOnLoad || AdHelper.this.showWhenLoaded) {
                AdHelper.this.interstitial.show();
            }
        }

        @Override
        public void onAdFailedToLoad(int errorCode) {
            // Marks the request as finished even though nothing can be shown, and leaves the show
            // flags as they were.
            AdHelper.this.loaded = true;
        }
    }
}
