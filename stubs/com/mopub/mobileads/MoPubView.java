// Stand-in for MoPub's banner view (ad services are not rebuilt here):
// a FrameLayout, inflatable from XML, that keeps its ad unit id and keywords; a load fetches nothing.
package com.mopub.mobileads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class MoPubView extends FrameLayout {

    private String adUnitId = "";
    private String keywords = "";
    private boolean loaded = false;

    public MoPubView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setKeywords(String keywords) {
        this.keywords = keywords;
    }

    public String getKeywords() {
        return this.keywords;
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public String getAdUnitId() {
        return this.adUnitId;
    }

    /** Whether the last load asked for an ad with an ad unit id. */
    public boolean isLoaded() {
        return this.loaded;
    }

    public void loadAd() {
        this.loaded = this.adUnitId != null && this.adUnitId.length() > 0;
    }

    public void destroy() {
        this.loaded = false;
    }

    public void forceRefresh() {
        this.loadAd();
    }
}
