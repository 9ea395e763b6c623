// Stand-in for Google Mobile Ads' InterstitialAd (ad services are not rebuilt here). No network: a load reports
// later on the main looper, loaded for a non-empty ad unit id and failed for an empty one; show() spends the ad.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public final class InterstitialAd {

    private String adUnitId = "";
    private AdListener adListener;
    private boolean loaded = false;
    private final Handler handler = new Handler(Looper.getMainLooper());

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd(AdRequest request) {
        this.handler.post(new Runnable() {
            public void run() {
                InterstitialAd.this.loaded = InterstitialAd.this.adUnitId != null && InterstitialAd.this.adUnitId.length() > 0;
                if (InterstitialAd.this.adListener == null) {
                    return;
                }
                if (InterstitialAd.this.loaded) {
                    InterstitialAd.this.adListener.onAdLoaded();
                } else {
                    InterstitialAd.this.adListener.onAdFailedToLoad(AdListener.ERROR_CODE_NO_FILL);
                }
            }
        });
    }

    public boolean isLoaded() {
        return this.loaded;
    }

    public void show() {
        // Calls no listener here, unlike the library's ad, which reports it opened and then
        // closed.
        this.loaded = false;
    }
}
