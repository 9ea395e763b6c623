// Stand-in for Google Mobile Ads' AdListener (ad services are not rebuilt here): what an ad reports after a load.
package com.google.android.gms.ads;

public abstract class AdListener {

    public static final int ERROR_CODE_NO_FILL = 3;

    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }
}
