// Stand-in for MoPub's interstitial, under the names the app's code uses (ad services are not rebuilt here).
// No network: a load reports later on the main looper, loaded for a non-empty ad unit id and failed for an empty
// one; showing a ready ad reports it shown, then dismissed.
package com.mopub.mobileads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public class y {

    /** What the interstitial reports: a(y) loaded, a(y, x) failed, b shown, c clicked, d dismissed. */
    public interface a {
        void a(y ad);

        void a(y ad, x error);

        void b(y ad);

        void c(y ad);

        void d(y ad);
    }

    private String adUnitId;
    private a listener;
    private boolean ready = false;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable loadRunnable = new Runnable() {
        public void run() {
            y.this.loaded();
        }
    };

    public y(Activity activity, String adUnitId) {
        this.adUnitId = adUnitId;
    }

    /** Sets the targeting keywords: no network here, so nothing uses them. */
    public void a(String keywords) {
    }

    /** Sets the listener. */
    public void a(a listener) {
        this.listener = listener;
    }

    /** Loads the ad. */
    public void e() {
        this.ready = false;
        this.handler.removeCallbacks(this.loadRunnable);
        this.handler.post(this.loadRunnable);
    }

    /** Loads the ad again. */
    public void f() {
        this.e();
    }

    /** Whether the ad is ready to show. */
    public boolean g() {
        return this.ready;
    }

    /** Shows the ad when it is ready. */
    public void i() {
        if (!this.ready) {
            return;
        }
        this.ready = false;
        if (this.listener != null) {
            this.listener.b(this);
            this.listener.d(this);
        }
    }

    /** Destroys the ad. */
    public void n() {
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
            this.listener.a(this);
        } else {
            this.listener.a(this, x.MISSING_AD_UNIT_ID);
        }
    }
}
