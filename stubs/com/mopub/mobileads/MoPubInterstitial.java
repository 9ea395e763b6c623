// Stand-in for MoPub's interstitial (ad services are not rebuilt here).
// No network: a load reports later on the main looper, loaded for a non-empty ad unit id and failed for an empty
// one; showing a ready ad reports it shown, then dismissed.
package com.mopub.mobileads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public class MoPubInterstitial {

    /** What the interstitial reports. */
    public interface InterstitialAdListener {
        void onInterstitialLoaded(MoPubInterstitial ad);

        void onInterstitialFailed(MoPubInterstitial ad, MoPubErrorCode error);

        void onInterstitialShown(MoPubInterstitial ad);

        /**
         * This stub never calls it, since nothing is put on screen to tap.
         */
        void onInterstitialClicked(MoPubInterstitial ad);

        void onInterstitialDismissed(MoPubInterstitial ad);
    }

    private String adUnitId;
    private InterstitialAdListener listener;
    private boolean ready = false;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable loadRunnable = new Runnable() {
        public void run() {
            MoPubInterstitial.this.loaded();
        }
    };

    public MoPubInterstitial(Activity activity, String adUnitId) {
        this.adUnitId = adUnitId;
    }

    /** Sets the targeting keywords: no network here, so nothing uses them. */
    public void setKeywords(String keywords) {
    }

    public void setInterstitialAdListener(InterstitialAdListener listener) {
        this.listener = listener;
    }

    public void load() {
        this.ready = false;
        this.handler.removeCallbacks(this.loadRunnable);
        this.handler.post(this.loadRunnable);
    }

    public void forceRefresh() {
        this.load();
    }

    public boolean isReady() {
        return this.ready;
    }

    /** Shows the ad when it is ready. */
    public void show() {
        if (!this.ready) {
            return;
        }
        this.ready = false;
        if (this.listener != null) {
            this.listener.onInterstitialShown(this);
            this.listener.onInterstitialDismissed(this);
        }
    }

    public void destroy() {
        this.handler.removeCallbacks(this.loadRunnable);
        this.listener = null;
        this.ready = false;
    }

    private void loaded() {
        this.ready = this.adUnitId != null && this.adUnitId.length() > 0;
        if (this.listener == null) {
            return;
        }
        if (this.ready) {
            this.listener.onInterstitialLoaded(this);
        } else {
            this.listener.onInterstitialFailed(this, MoPubErrorCode.MISSING_AD_UNIT_ID);
        }
    }
}
