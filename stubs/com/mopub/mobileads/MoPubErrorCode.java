// Stand-in for MoPub's interstitial error code (ad services are not rebuilt here).
package com.mopub.mobileads;

public enum MoPubErrorCode {
    MISSING_AD_UNIT_ID
}
