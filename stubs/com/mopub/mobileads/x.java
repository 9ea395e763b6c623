// Stand-in for MoPub's interstitial error code, under the name the app's code uses (ad services are not rebuilt here).
package com.mopub.mobileads;

public enum x {
    MISSING_AD_UNIT_ID
}
