/*
 * Robolectric tests for how MainActivity runs ads from its JavaScript bridge, the back key and
 * video messages. Each test launches a new activity and takes the bridge registered as Android on
 * the main web view. Helpers advance the main looper, press back, send video messages, and check
 * whether the AdMob interstitial holds a loaded ad. Loads and shows finish on the main looper, so
 * each check idles first. The tests treat isLoaded turning false as the sign that the ad was
 * shown.
 */
package com.quanomex.football.exercises1434052647;

import android.app.AlertDialog;
import android.content.Context;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdView;
import com.mopub.mobileads.MoPubErrorCode;
import com.mopub.mobileads.MoPubInterstitial;
import com.mopub.mobileads.MoPubView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Ads: banners, interstitials, content and exit ads. */
@RunWith(RobolectricTestRunner.class)
public class AdsTest {

    private MainActivity activity;
    private MainActivity.JsBridge bridge;
    private WebView webView;

    @Before
    public void launch() {
        this.activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        this.webView = (WebView) this.activity.findViewById(Resources.Ids.fbwebView);
        this.bridge = (MainActivity.JsBridge) shadowOf(this.webView).getJavascriptInterface("Android");
    }

    private void idle(int seconds) {
        // Runs the main-looper tasks due within the given seconds, including delayed ones; idle(0)
        // runs only what is due now.
        shadowOf(this.activity.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    private void pressBack(int times) {
        for (int i = 0; i < times; i++) {
            // Goes through onKeyDown, the key-event path, instead of onBackPressed.
            this.activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        }
    }

    private void playVideos(int times) {
        for (int i = 0; i < times; i++) {
            // Each call sends the same youtube message, as the page would for one played video.
            this.bridge.sendMessage("youtube://abc123");
        }
    }

    private boolean interstitialLoaded() {
        // Idles first so that pending load and show callbacks have run before isLoaded is read.
        idle(0);
        return this.activity.admobInterstitial.interstitial.isLoaded();
    }

    @Test
    public void bannersFollowTheDefaultAndThePageNetworks() {
        LinearLayout mainView = (LinearLayout) this.activity.findViewById(Resources.Ids.mainView);
        idle(5);
        // After five seconds, the test expects the last child of mainView to be the AdMob banner.
        AdView adView = (AdView) mainView.getChildAt(mainView.getChildCount() - 1);

        this.bridge.adsSetNetworkId("mopub", "mopub-banner", 0);
        // Switching to mopub must hide the AdMob view and add a loaded MoPub view that uses the id
        // just set and the activity's targeting keywords. Switching to none must hide that view
        // and unload it.
        this.bridge.adsSetBannerNetwork("mopub");
        MoPubView moPubView = (MoPubView) mainView.getChildAt(mainView.getChildCount() - 1);
        assertEquals(View.GONE, adView.getVisibility());
        assertEquals("mopub-banner", moPubView.getAdUnitId());
        assertEquals(this.activity.adTargeting, moPubView.getKeywords());
        assertTrue(moPubView.isLoaded());

        this.bridge.adsSetBannerNetwork("none");
        assertEquals(View.GONE, moPubView.getVisibility());
        assertFalse(moPubView.isLoaded());
    }

    @Test
    public void aPreloadedInterstitialShowsOnDisplayOnceATimeoutHasPassed() {
        this.bridge.adsPreload();
        assertTrue(interstitialLoaded());
        // The first display shows the preloaded ad at once.
        this.bridge.adsDisplay();
        assertFalse(interstitialLoaded());

        this.bridge.adsPreload();
        // A second display right after a new preload leaves the ad loaded. Only after 30 seconds
        // of idling does the same call show it, matching the 30000 ms timeout asserted in the
        // config test.
        this.bridge.adsDisplay("admob");
        assertTrue(interstitialLoaded());
        idle(30);
        this.bridge.adsDisplay("admob");
        assertFalse(interstitialLoaded());
    }

    @Test
    public void aFailedMoPubLoadIsRetriedOnTheNextDisplay() {
        final List<String> events = new ArrayList<String>();
        // A zero timeout removes the wait, so each display may show at once.
        this.activity.appConfig.interstitialTimeout = 0;

        // No MoPub interstitial id is set yet, so the load fails and interstitialFailed is set.
        this.bridge.adsDisplay("mopub");
        idle(0);
        assertTrue(this.activity.interstitialFailed);

        this.bridge.adsSetNetworkId("mopub", "mopub-interstitial", 1);
        this.bridge.adsDisplay("mopub");
        // The listener is swapped after adsDisplay returns but before idling, so the loaded
        // callback that arrives on idle reaches this recorder. The recorder passes it on to the
        // activity, which then shows the ad.
        this.activity.interstitialAd.setInterstitialAdListener(new MoPubInterstitial.InterstitialAdListener() {
            public void onInterstitialLoaded(MoPubInterstitial ad) {
                events.add("loaded");
                AdsTest.this.activity.onInterstitialLoaded(ad);
            }

            public void onInterstitialFailed(MoPubInterstitial ad, MoPubErrorCode error) {
                events.add("failed");
            }

            public void onInterstitialShown(MoPubInterstitial ad) {
                events.add("shown");
            }

            public void onInterstitialClicked(MoPubInterstitial ad) {
            }

            public void onInterstitialDismissed(MoPubInterstitial ad) {
            }
        });
        idle(0);
        // Exactly loaded then shown means the retry both loaded and displayed the ad, with no
        // failure.
        assertEquals("[loaded, shown]", events.toString());
    }

    @Test
    public void appConfigTakesItsIdsTheListedNetworksAndTheKeywords() throws InterruptedException {
        AppConfig appConfig = this.activity.appConfig;
        // These values come from the bundled resources through AppConfig.init. startupNetwork is
        // empty because the entry-ads flag is not set to 1.
        assertEquals("ca-app-pub-3940256099942544/6300978111", appConfig.admobBannerId);
        assertEquals("ca-app-pub-3940256099942544/1033173712", appConfig.admobExitId);
        assertEquals(30000, appConfig.interstitialTimeout);
        assertEquals("", appConfig.startupNetwork);
        this.bridge.adsSetNetworkId("mopub", "mopub-exit", 2);
        assertEquals("mopub-exit", appConfig.mopubExitId);

        this.bridge.adsSetExit("mopub", false);
        // The test expects an unlisted name such as leadbolt or unknown to leave the previous
        // network in place.
        this.bridge.adsSetExit("leadbolt", false);
        assertEquals("mopub", appConfig.exitNetwork);
        this.bridge.adsSetCloseContent("mopub");
        this.bridge.adsSetCloseContent("unknown");
        assertEquals("mopub", appConfig.interstitialNetwork);

        TelephonyManager telephony = (TelephonyManager) this.activity.getSystemService(Context.TELEPHONY_SERVICE);
        // The test expects the operator 21407 to appear as mcc:214 and mnc:7, after the wifi and
        // package entries. The page's keywords are appended as given, leading comma included.
        shadowOf(telephony).setNetworkOperator("21407");
        this.bridge.adsSetKeywords(",sport:football");
        assertEquals("wifi:no,package:" + this.activity.getPackageName() + ",mcc:214,mnc:7,sport:football",
                this.activity.adTargeting);

        // Bridge calls from a thread other than the main one must not change the config right
        // away. The check before idle(0) confirms they take effect only once the main looper runs.
        Thread page = new Thread(() -> {
            this.bridge.adsSetExit("admob", false);
            this.bridge.adsSetCloseContent("admob");
            this.bridge.adsSetKeywords(",level:pro");
        });
        page.start();
        page.join();
        assertEquals("mopub", appConfig.exitNetwork);
        idle(0);
        assertEquals("admob", appConfig.exitNetwork);
        assertEquals("admob", appConfig.interstitialNetwork);
        assertTrue(this.activity.adTargeting.endsWith(",mnc:7,level:pro"));
    }

    @Test
    public void backAtTheFirstPageShowsTheAdMobExitAdThenAsksToExit() {
        // The first back press on the start page arms showWhenLoaded on the AdMob exit ad instead
        // of asking. After idling has loaded and shown the ad, isLoaded is false and no dialog has
        // appeared.
        this.activity.onBackPressed();
        assertTrue(this.activity.admobExit.showWhenLoaded);
        idle(0);
        assertFalse(this.activity.admobExit.interstitial.isLoaded());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        // The second back press goes straight to the exit confirmation.
        this.activity.onBackPressed();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(this.activity.getString(Resources.Strings.areYouSure), shadowOf(dialog).getMessage().toString());
    }

    @Test
    public void theDismissedMoPubExitAdAsksToExit() {
        this.bridge.adsSetNetworkId("mopub", "mopub-exit", 2);
        // Passing true with an exit id set leaves a ready MoPub exit ad after idling. Back then
        // uses it up, and the closing dialog appears, checked by its title.
        this.bridge.adsSetExit("mopub", true);
        idle(0);
        assertTrue(this.activity.exitAd.isReady());

        this.activity.onBackPressed();
        assertFalse(this.activity.exitAd.isReady());
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(this.activity.getString(Resources.Strings.closingActivity), shadowOf(dialog).getTitle().toString());
    }

    @Test
    public void contentAdsShowAtTheFirstAndTheCadencedBackPressesAndVideos() {
        this.activity.appConfig.interstitialTimeout = 0;
        // With canGoBack true and no timeout, the test expects shows at the 2nd and 6th video and
        // at the 3rd and 8th back press, each after a fresh preload. Every back press still calls
        // goBack, 8 in all.
        shadowOf(this.webView).setCanGoBack(true);
        this.bridge.adsPreload();
        playVideos(1);
        assertTrue(interstitialLoaded());
        playVideos(1);
        assertFalse(interstitialLoaded());
        this.bridge.adsPreload();
        playVideos(3);
        assertTrue(interstitialLoaded());
        playVideos(1);
        assertFalse(interstitialLoaded());

        this.bridge.adsPreload();
        pressBack(2);
        assertTrue(interstitialLoaded());
        pressBack(1);
        assertFalse(interstitialLoaded());
        pressBack(4);
        assertTrue(interstitialLoaded());
        pressBack(1);
        assertFalse(interstitialLoaded());
        assertEquals(8, shadowOf(this.webView).getGoBackInvocations());
    }
}
