// Stand-in for Google Mobile Ads' AdSize (ad services are not rebuilt here): the banner size only.
package com.google.android.gms.ads;

public final class AdSize {

    /**
     * Holds no width or height, unlike the library's 320x50 banner size.
     */
    public static final AdSize BANNER = new AdSize();

    private AdSize() {
    }
}
