/*
 * Runs the app's content in a WebView and places ads around it. onCreate builds the start URL from
 * string resources, locale, version, device data and ad targeting, then loads a bundled loading
 * page and the main page. A JavaScript bridge lets page scripts preload or show interstitials,
 * choose banner and exit networks, and trigger share, rate, email and video actions. Ad state
 * lives in string fields naming the network loaded for each position, which loadNetworkAd sets and
 * showNetworkAd clears, plus flags such as exitPending that the MoPub callbacks read. Back
 * presses, video closes and YouTube plays count toward thresholds that decide when a content
 * interstitial appears.
 */
package com.quanomex.football.exercises1434052647;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.webkit.JavascriptInterface;
import android.webkit.URLUtil;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;
import android.widget.VideoView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.youtube.player.YouTubeStandalonePlayer;
import com.keyes.youtube.OpenYouTubePlayerActivity;
import com.mopub.mobileads.MoPubErrorCode;
import com.mopub.mobileads.MoPubInterstitial;
import com.mopub.mobileads.MoPubView;
import com.tjeannin.apprate.AppRate;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Enabling JavaScript on both WebViews is deliberate, so the lint warning is suppressed.
 * Implementing the MoPub listener routes the callbacks of both the regular and the exit MoPub
 * interstitial here, and the callbacks tell them apart by reference.
 */
@SuppressLint("SetJavaScriptEnabled")
public class MainActivity extends Activity implements MoPubInterstitial.InterstitialAdListener {

    /**
     * Shows the bundled loading.html, set up once by loadLoadingPage.
     */
    private WebView loadingWebView;
    private LinearLayout mainLayout;
    /**
     * Non-null only while WebChromeClient has handed over a custom view. onKeyDown and
     * onBackPressed test it to decide whether Back closes the video or navigates.
     */
    private FrameLayout fullscreenLayout;
    Context context;

    ProgressBar pageProgressBar;

    /**
     * These are passed as positional booleans to AdHelper.load. newAd or sameAd goes in the third
     * argument and showOnLoad or loadOnly in the fourth, as the calls in loadNetworkAd and
     * showNetworkAd show.
     */
    static boolean
            newAd = true,
            sameAd =  false,
            showOnLoad =  true,
            loadOnly =  false;

    private WebSettings webSettings;

    String
            webUrl;
    /**
     * An empty string means no network is loaded for that position. adTargeting is a
     * comma-separated list of key:value pairs built by buildAdTargeting, and extraKeywords is
     * appended to it unchanged.
     */
    public String
            currentBannerNetwork = "",
            currentInterstitialNetwork = "",
            currentExitNetwork = "",
            adTargeting = "",
            extraKeywords = "";
    /**
     * exitPending runs from the back press that starts an exit ad until confirmExit, a click or a
     * showExitDialog button clears it. interstitialWaiting asks onInterstitialLoaded to show the
     * regular MoPub ad as soon as it arrives. The failed flags record MoPub fetch failures
     * reported to onInterstitialFailed.
     */
    public boolean
            exitPending = false,
            interstitialWaiting = false,
            exitWaiting = false,
            exitFailed = false,
            interstitialFailed = false;
    /**
     * Network name queued for the next content ad. onBackPressed and playYouTubeVideo show it and
     * then reset it to empty.
     */
    public String pendingContentAd = "";

    /**
     * Read from resources only when content ads are enabled, otherwise they stay 0. A First value
     * is the counter value at which the first ad fires, and it is set to 0 once used. A Cadency
     * value N fires on every Nth count, and 0 turns cadency off.
     */
    private int
            adsAfterContentFirst,
            adsAfterBackFirst,
            adsAfterContentCadency,
            adsAfterBackCadency;
    private boolean adsContentEnabled = false;
    /**
     * Counts fullscreen video closes and YouTube plays. showNetworkAd resets it to 0 whenever it
     * attempts a show.
     */
    private int contentClicks = 0;
    /**
     * Counts in-page back navigations. It is reset together with contentClicks.
     */
    private int backPresses = 0;
    /**
     * Set to false for appConfig.interstitialTimeout milliseconds after each show attempt, which
     * blocks further ads and the exit-ad path during that window.
     */
    private boolean adsAllowed = true;
    /**
     * URL of a script that ResultWebClient injects into each finished page. When it is empty, no
     * script is injected and the loading overlay is never toggled.
     */
    String
            postLoadScript = "";

    /**
     * Assigned in loadMainPage, so any code that touches it must run after that call.
     */
    private WebView mainWebView;

    /**
     * Spinner shown while the main page loads and hidden in ResultWebClient.onPageFinished.
     */
    ProgressBar loadingBar;
    boolean
        debugMode;
    /**
     * Inflates the MoPub banner view on first use. Its loaded flag prevents a second inflation.
     */
    MoPubLoader moPubLoader;
    AppConfig appConfig;

    /**
     * Set in onShowCustomView and cleared when the fullscreen video is torn down, whether by Back,
     * completion or onHideCustomView.
     */
    private VideoView videoView;
    private WebChromeClient.CustomViewCallback customViewCallback;

    /**
     * interstitialAd is replaced on every normal-position load. exitAd is created once and then
     * reused.
     */
    MoPubInterstitial interstitialAd;
    MoPubInterstitial exitAd;
    public AdHelper admobInterstitial;
    public AdHelper admobExit;
    AdView bannerAdView;

    /**
     * Tracks the page menu state that btnSearch toggles. It is not read back from the page.
     */
    boolean menuHidden = true;

    private MoPubView moPubBanner;
    /**
     * Last valid URL seen in onPageStarted while a post-load script is configured.
     */
    String currentPageUrl = "";

    /**
     * The order matters here. Configuration and content view come first, then the network check,
     * then URL construction and page loads, and only then the chrome client and content-ad
     * thresholds, which need mainWebView and the resources.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Any capitalisation of "true" in the resource turns debug mode on.
        debugMode = this.getString(Resources.Strings.debug).equalsIgnoreCase("true");
         postLoadScript = this.getString(Resources.Strings.postLoadScript);

        if (savedInstanceState!=null &&  savedInstanceState == null){
            return;
        }

        // APP initialization
        appConfig = new AppConfig();
        // Bridge methods and callbacks check appConfig for null. After this call it is set for the
        // rest of the activity's life.
        appConfig.init(this);

        // MoPub network fetcher
        moPubLoader = new MoPubLoader();

        // View layout definition
        String
                layout = this.getString(Resources.Strings.defaultLayout);

        // requestWindowFeature has to be called before setContentView, otherwise the framework
        // throws.
        this.requestWindowFeature(Window.FEATURE_LEFT_ICON);
        // The layout is looked up by the name stored in a string resource. getIdentifier returns 0
        // when no layout with that name exists.
        int layoutId = this.getResources().getIdentifier(layout, "layout", this.getPackageName());
        this.setContentView(layoutId);

        this.getWindow().setFeatureDrawableResource(Window.FEATURE_LEFT_ICON, Resources.Drawables.ic_launcher);

        context = this;

        try {

            // When offline, the alert is shown and onCreate returns immediately. The WebViews,
            // chrome client, content-ad thresholds and rate prompt are then never set up.
            if (!this.isNetworkAvailable()) {
                AlertHelper.showAlert(context, "", this.getString(Resources.Strings.internetConnection));
                return;
            } else {
                // Converts the resource from seconds to milliseconds, so "3" becomes 3000. A value
                // of 0 makes scheduleAdFallback request the banner at once. A non-numeric value
                // throws, and the catch below handles it.
                int seconds = Integer.parseInt(this.getString(Resources.Strings.secondsToLoadDefaultAds));
                int milliseconds = seconds * 1000;
                this.scheduleAdFallback(milliseconds);

                String domain = this.getString(Resources.Strings.domain);
                String subDir = this.getString(Resources.Strings.subDir);
                // The version code is sent as the v parameter so the server can tell app builds
                // apart.
                int versionCode = getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;

                String webExtras = this.getString(Resources.Strings.webExtrasUrl);
                String queryParams;

                // A non-empty forceLanguage replaces the device language in the lang parameter.
                // The base URL is formatted the same way in both branches.
                if (this.getString(Resources.Strings.forceLanguage).length() > 0) {
                    webUrl = this.getString(Resources.Strings.webUrl, domain, subDir);
                    queryParams = "lang=" + this.getString(Resources.Strings.forceLanguage) + "&v=" + versionCode;
                } else {
                    webUrl = this.getString(Resources.Strings.webUrl, domain, subDir);
                    queryParams = "lang=" + Locale.getDefault().getLanguage() + "&v=" + versionCode;
                }

                // The query grows in this order:
                // lang=en&v=12&sdk=<release>&framework=<version>&ytube=1&otube=1. Targeting, the
                // extras prefix and the install id follow.
                queryParams = queryParams + "&sdk=" + Build.VERSION.RELEASE;
                queryParams = queryParams + "&framework=" + this.getString(Resources.Strings.frameworkVersion);
                queryParams = queryParams + "&ytube=1";
                queryParams = queryParams + "&otube=1";

                // Targeting is built only once here. Later changes go through setKeywords, which
                // rebuilds it.
                if (adTargeting.length() == 0) {
                    this.buildAdTargeting();
                }

                // Turns the targeting list into query pairs. For example,
                // "wifi:yes,package:p,mcc:214,mnc:7" becomes "wifi=yes&package=p&mcc=214&mnc=7".
                queryParams = queryParams + "&" + adTargeting.replace(",", "&").replace(":", "=");

                // Resource extras are placed in front of everything built so far, joined with &.
                if (!webExtras.isEmpty()) {
                    queryParams = webExtras + "&" + queryParams;
                }

                DeviceInfo deviceInfo = new DeviceInfo();

                // The install id from DeviceInfo is always the last parameter.
                queryParams = queryParams + "&install=" + deviceInfo.getInstallId(this);

                // Uses ? when the base URL has no query yet and & otherwise. So "host/app" gives
                // "host/app?lang=...", and "host/app?x=1" gives "host/app?x=1&lang=...".
                if (!webUrl.contains("?")) {
                    webUrl = webUrl + "?";
                    webUrl = webUrl + queryParams;
                } else {
                    webUrl = webUrl + "&" + queryParams;
                }

                // loadMainPage assigns mainWebView, so the user-agent step below depends on this
                // call coming first.
                this.loadLoadingPage();
                this.loadMainPage(webUrl);

                String userAgent = this.getString(Resources.Strings.defaultUserAgent);

                // The custom user agent is applied only when the resource is non-empty. It is set
                // after loadUrl has already been issued.
                if (userAgent.length() > 0) {
                    mainWebView.getSettings().setUserAgentString(userAgent);
                }
                // A configured startup network is shown straight away, with the normal position.
                if ((this.appConfig.startupNetwork != null) && (this.appConfig.startupNetwork.length() > 0)) {

                    this.showNetworkAd(this.appConfig.startupNetwork, "normal");
                }

            }
        } catch (Exception ex) {
            // Any exception in the block above ends up here. After the alert, onCreate carries on
            // to the statements below.
            AlertHelper.showAlert(context, "Ooops!", "Something failed. Please restart the application.");
        }

        // The chrome client feeds page progress into this bar and handles fullscreen video.
        pageProgressBar = (ProgressBar) findViewById(Resources.Ids.progressbar_Horizontal);
        VideoChromeClient webChromeClient = new VideoChromeClient();
         mainWebView.setWebChromeClient(webChromeClient);

        // Content-ad counting is on only when the resource is exactly "1".
        adsContentEnabled = this.getString(Resources.Strings.adsContentSet).equals("1");

        if (adsContentEnabled) {

            adsAfterContentFirst = Integer.parseInt(getString(Resources.Strings.adsAftercontentFirst));
            adsAfterContentCadency = Integer.parseInt(getString(Resources.Strings.adsAftercontentCadency));
            adsAfterBackFirst = Integer.parseInt(getString(Resources.Strings.adsAfterbackFirst));
            adsAfterBackCadency = Integer.parseInt(getString(Resources.Strings.adsAfterbackCadency));
        }

        // The buttons carry no listeners of their own here. The built dialog is handed to AppRate
        // as its custom dialog.
        AlertDialog.Builder builder = new AlertDialog.Builder(this)
                .setMessage(this.getString(Resources.Strings.myCustomMessage))
                .setIcon(Resources.Drawables.ic_launcher)
                .setTitle(this.getString(Resources.Strings.voteTitleMessage))
                .setPositiveButton(this.getString(Resources.Strings.positiveButton), null)
                .setNegativeButton(this.getString(Resources.Strings.negativeButton), null)
                .setNeutralButton(this.getString(Resources.Strings.neutralButton), null);

        // There is no minimum day count. The prompt depends only on the launch count read from
        // resources, and a non-numeric value throws here.
        new AppRate(this)
                .setCustomDialog(builder)
                .setMinDaysUntilPrompt(0L)
                .setMinLaunchesUntilPrompt(Integer.parseInt(this.getString(Resources.Strings.launchesToFirstAppRate)))
                .init();
    }

    /**
     * Preloads an interstitial for the exit position, or for the normal position when any other
     * value is given. The matching current*Network field is set to the network name, which marks
     * that slot as loaded, and a repeated request for the same network in the same slot returns
     * early.
     */
    public void loadNetworkAd(String network, String position) {

        boolean maybeLoad = false;

        // For example, if currentInterstitialNetwork is "admob" and "admob" is requested for
        // "normal", nothing happens. A request for "mopub" loads a fresh ad and replaces the name.
        if (position.equals("exit")) {

            if (!currentExitNetwork.equals(network)) {
                maybeLoad = true;
            }
        } else {

            if (!currentInterstitialNetwork.equals(network)) {
                maybeLoad = true;
            }
        }

        if (!maybeLoad) {
            return;
        }

        // The dummy name never loads anything.
        if (network.equals("just_a_dummy_network")) {
            return;
        }

        if (network.equals("admob")) {

            if (position.equals("exit")) {
                // AdHelper objects are created lazily and reused across loads for their position.
                if (this.admobExit == null) {
                    this.admobExit = new AdHelper();
                }

                this.admobExit.load(this, appConfig.admobExitId, MainActivity.newAd, MainActivity.loadOnly);
                currentExitNetwork = "admob";

            } else {
                if (this.admobInterstitial == null) {
                    this.admobInterstitial = new AdHelper();
                }

                this.admobInterstitial.load(this, appConfig.admobInterstitialId, MainActivity.newAd, MainActivity.loadOnly);
                currentInterstitialNetwork = "admob";
            }
        } else if (network.equals("mopub")) {

            if (position.equals("exit")) {
                if (this.exitAd == null) {
                    // The exit MoPub interstitial is constructed once with the exit ad unit id and
                    // then reloaded with the current keywords.
                    this.exitAd = new MoPubInterstitial(this, appConfig.mopubExitId);
                }

                this.exitAd.setKeywords(this.adTargeting);
                // Registering this activity as listener routes load, failure and dismissal events
                // to the callbacks below.
                this.exitAd.setInterstitialAdListener(this);
                this.exitAd.load();
                currentExitNetwork = "mopub";
            } else {
                // A new MoPubInterstitial is created on every normal-position load, replacing the
                // previous reference.
                this.interstitialAd = new MoPubInterstitial(this, appConfig.mopubInterstitialId);

                this.interstitialAd.setKeywords(this.adTargeting);
                this.interstitialAd.setInterstitialAdListener(this);

                this.interstitialAd.load();
                currentInterstitialNetwork = "mopub";
            }
        } else if (network.equals("leadbolt")) {

            // For leadbolt only the network names are recorded. No ad object is created or loaded
            // here.
            currentInterstitialNetwork = "leadbolt";

            if (position.equals("exit")) {
                currentExitNetwork = "leadbolt";
            } else {
                currentInterstitialNetwork = "leadbolt";
            }
        }
    }

    /**
     * Shows an interstitial for the given position, loading it first if needed, and does nothing
     * while appConfig is null. When ads are blocked, an exit request goes straight to the
     * confirmation dialog and a normal request is dropped. After any attempt, the counters are
     * reset and the timeout window begins.
     */
    public void showNetworkAd(String network, String position) {
        if (this.appConfig != null) {

            if (!this.adsAllowed && position.equals("exit")) {
                this.confirmExit();
            }

            if (this.adsAllowed) {
                // Loading first ensures the AdHelper or MoPub objects exist before the show branch
                // uses them, unless the same network is already recorded as current.
                if (position.equals("exit")) {
                    if (!this.currentExitNetwork.equals(network)) {
                        this.loadNetworkAd(network, "exit");
                    }
                } else if (!this.currentInterstitialNetwork.equals(network)) {
                    this.loadNetworkAd(network, "normal");
                }

                if (network.equals("just_a_dummy_network")) {
                } else if (network.equals("admob")) {
                    if (position.equals("exit")) {
                        // A ready AdMob ad is shown right away. An AdHelper still waiting on its
                        // first load is flagged to show when loading completes. Otherwise it is
                        // asked to load again.
                        if (admobExit.interstitial.isLoaded()) {
                            admobExit.interstitial.show();
                        } else {
                            if (!admobExit.loaded) {
                                admobExit.showWhenLoaded = true;
                            } else {
                                admobExit.load(this, appConfig.admobInterstitialId, MainActivity.sameAd, MainActivity.showOnLoad);
                            }
                        }

                        // Clearing the name makes the next loadNetworkAd call for this slot fetch
                        // a new ad instead of returning early.
                        this.currentExitNetwork = "";
                    } else {
                        if (admobInterstitial.interstitial.isLoaded()) {
                            admobInterstitial.interstitial.show();
                        } else {
                            if (!admobInterstitial.loaded) {
                                admobInterstitial.showOnLoad = false;
                            } else {
                                admobInterstitial.load(this, appConfig.admobInterstitialId, MainActivity.sameAd, MainActivity.loadOnly);
                            }
                        }

                        this.currentInterstitialNetwork = "";
                    }
                } else if (network.equals("mopub")) {
                    // Nothing is shown here for the MoPub exit slot. onInterstitialLoaded and
                    // onBackPressed show exitAd when exitPending is set.
                    if (position.equals("exit")) {
                        this.currentExitNetwork = "";
                    } else {
                        // A ready ad is shown and the wait and failure flags are reset. Otherwise
                        // interstitialWaiting makes onInterstitialLoaded show it on arrival, and a
                        // refresh is forced only if the last fetch failed.
                        if (this.interstitialAd.isReady()) {
                            this.interstitialAd.show();
                            this.interstitialWaiting = false;
                            this.interstitialFailed = false;
                        } else {
                            this.interstitialWaiting = true;
                            if (this.interstitialFailed) {
                                this.interstitialAd.forceRefresh();
                            }
                        }

                        this.currentInterstitialNetwork = "";
                    }
                } else if (!network.equals("leadbolt")) {
                    if (position.equals("exit")) {
                        this.confirmExit();
                    }
                }

                // Both content counters restart, so cadency counts begin again after every shown
                // or attempted ad.
                this.contentClicks = 0;
                this.backPresses = 0;
                // With a timeout of 30000, ads stay blocked for 30 seconds. The Handler posts to
                // the thread that called this method, which is the UI thread for all the callers
                // shown.
                if (this.appConfig.interstitialTimeout > 0) {
                    this.adsAllowed = false;
                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        public void run() {
                            MainActivity.this.adsAllowed = true;
                        }
                    }, this.appConfig.interstitialTimeout);
                }
            }
        }
    }

    /**
     * Empty names leave the exit network unchanged. Otherwise AppConfig.resolveNetwork decides the
     * stored value from the requested name and the current setting.
     */
    public void setExitNetwork(String network) {
        if (this.appConfig != null && network.length() != 0) {
            this.appConfig.exitNetwork = this.appConfig.resolveNetwork(network, 1, this.appConfig.exitNetwork);
        }
    }

    /**
     * An empty name re-resolves the current interstitial network. There is no appConfig null
     * check, so this must not run before onCreate has created it.
     */
    public void setCloseContent(String network) {
        if (network.length() == 0) {
            network = this.appConfig.interstitialNetwork;
        }

        this.appConfig.interstitialNetwork = this.appConfig.resolveNetwork(network, 1, this.appConfig.interstitialNetwork);
    }

    /**
     * Only "leadbolt" finishes the activity. "mobilecore" and any other name leave it running.
     */
    public void finishOnNetwork(String network) {
        if (!network.equals("mobilecore")) {
            if (network.equals("leadbolt")) {
                this.finish();
            }
        }

    }

    /**
     * Switches the banner to the named network. An empty name with no current banner falls back
     * once to the configured banner network, and that recursion happens only when the configured
     * name is non-empty. "none" removes the current banner. Asking for the network already shown
     * does nothing.
     */
    public void setBannerNetwork(String network) {
        if (this.appConfig != null) {

            if ((network.length() == 0) && (this.currentBannerNetwork.length() == 0) && (this.appConfig.bannerNetwork.length() > 0)) {
                this.setBannerNetwork(this.appConfig.bannerNetwork);
            } else if (network.equals("none")) {
                this.removeBannerNetwork(this.currentBannerNetwork);
            } else if (!network.equals("just_a_dummy_network")) {
                if (network.equals("admob") && !this.currentBannerNetwork.equals("admob")) {
                    // The old banner is removed before the new one is recorded and added, so only
                    // one banner view stays in the layout.
                    this.removeBannerNetwork(this.currentBannerNetwork);
                    this.currentBannerNetwork = network;

                    // Admob Banner
                    // Create an ad.
                    bannerAdView = new AdView(this);
                    bannerAdView.setAdSize(AdSize.BANNER);
                    // The AdView is built in code and appended to the end of the mainView layout.
                    bannerAdView.setAdUnitId(appConfig.admobBannerId);

                    // Add the AdView to the view hierarchy.
                    LinearLayout layout = (LinearLayout) findViewById(Resources.Ids.mainView);
                    layout.addView(bannerAdView);

                    // Create an ad request.
                    AdRequest adRequest = new AdRequest.Builder().build();

                    // Start loading the ad.
                    bannerAdView.loadAd(adRequest);
                } else if (network.equals("mopub") && !this.currentBannerNetwork.equals("mopub")) {
                    // The MoPub view is inflated into the layout only once, through moPubLoader,
                    // and after that it is found by its id and made visible again.
                    this.removeBannerNetwork(this.currentBannerNetwork);
                    if (this.adTargeting.length() == 0) {
                        this.buildAdTargeting();
                    }

                    if (!this.moPubLoader.loaded) {
                        this.moPubLoader.addMoPubBanner();
                    }

                    this.currentBannerNetwork = network;

                    moPubBanner = (MoPubView) findViewById(Resources.Ids.adview);
                    moPubBanner.setVisibility(View.VISIBLE);

                    // Keywords are set before the ad unit id and loadAd, so the first request
                    // carries the targeting.
                    moPubBanner.setKeywords(this.adTargeting);

                    // use a valid AdUnit Id
                    moPubBanner.setAdUnitId(appConfig.mopubBannerId);

                    // load Banner
                    moPubBanner.loadAd();

                } else if (network.equals("leadbolt") && !this.currentBannerNetwork.equals("leadolt")) {
                }
            }
        }
    }

    /**
     * Hides and destroys the banner of the named network. currentBannerNetwork is left unchanged,
     * and callers assign it themselves.
     */
    public void removeBannerNetwork(String network) {
        if (network.length() != 0) {
            if (network.equals("admob")) {

                bannerAdView.setEnabled(false);
                bannerAdView.setVisibility(View.GONE);
                bannerAdView.destroy();

            } else if (network.equals("mopub")) {

                // Mopub banner

                moPubBanner = (MoPubView) findViewById(Resources.Ids.adview);

                moPubBanner.setVisibility(View.GONE);
                moPubBanner.destroy();

            }
        }
    }

    /**
     * Clicking an interstitial cancels a pending exit, so a later dismissal does not open the exit
     * dialog.
     */
    @Override
    public void onInterstitialClicked(MoPubInterstitial ad) {
        if (this.exitPending) {
            this.exitPending = false;
        }
    }

    /**
     * If the fetch fails while an exit is pending, the confirmation dialog appears at once. The
     * failure flags are set per ad so that showNetworkAd knows to force a refresh.
     */
    @Override
    public void onInterstitialFailed(MoPubInterstitial ad, MoPubErrorCode error) {
        if (this.exitPending) {
            this.confirmExit();
        }

        if (ad == this.interstitialAd) {
            Log.d("myApp", "LISTENED: Interstitial Ad Failed to fetch ad or timeout.");
            this.interstitialFailed = true;
        }

        if (ad == this.exitAd) {
            Log.d("myApp", "LISTENED: Exit Ad Failed to fetch ad or timeout.");
            this.exitFailed = true;
        }

    }

    @Override
    public void onInterstitialShown(MoPubInterstitial ad) {
    }

    /**
     * Closing an ad while an exit is pending leads into the exit confirmation.
     */
    @Override
    public void onInterstitialDismissed(MoPubInterstitial ad) {
        if (this.exitPending) {
            this.confirmExit();
        }
    }

    /**
     * With a non-zero delay, both the banner and the exit preload happen once the delay has
     * passed. With 0, the banner is requested at once and only the exit preload is deferred, by
     * 5000 ms. For example, 3000 gives banner and exit preload together after 3 seconds.
     */
    public void scheduleAdFallback(final int delayMillis) {

        int delay = delayMillis;
        if (delayMillis == 0) {
            delay = 5000;
            this.setBannerNetwork("");
        }

        Handler handler = new Handler();

        handler.postDelayed(new Runnable() {
            public void run() {
                // The delayMillis check stops the banner from being requested a second time when
                // it was already requested before scheduling.
                if (MainActivity.this.appConfig != null && delayMillis != 0) {
                    MainActivity.this.setBannerNetwork("");
                }

                // The exit ad is preloaded only when no exit network has been loaded yet.
                if (MainActivity.this.currentExitNetwork.length() == 0) {
                    MainActivity.this.loadNetworkAd(MainActivity.this.appConfig.exitNetwork, "exit");
                }
            }
        }, delay);
    }

    /**
     * Rebuilds adTargeting from scratch using wifi state, package name and operator codes. For
     * operator "21407" the codes are mcc 214 and mnc 7, because parseInt drops the leading zero.
     * For "214" the mnc becomes 999. A null operator, or one of two characters or fewer, adds no
     * codes.
     */
    public void buildAdTargeting() {
        this.adTargeting = "";
        TelephonyManager telMan = (TelephonyManager) this.getSystemService(Context.TELEPHONY_SERVICE);
        String mccMnc = telMan.getNetworkOperator();
        int mcc = 0;
        int mnc = 0;

        if (((ConnectivityManager) this.getSystemService(Context.CONNECTIVITY_SERVICE)).getNetworkInfo(ConnectivityManager.TYPE_WIFI).isConnected()) {
            this.adTargeting = this.adTargeting + "wifi:yes";
        } else {
            this.adTargeting = this.adTargeting + "wifi:no";
        }

        this.adTargeting = this.adTargeting + ",package:" + this.getApplicationContext().getPackageName();

        if (mccMnc != null && mccMnc.length() > 2) {
            // parseInt throws on non-digit operator strings, and the exception propagates to the
            // caller.
            mcc = Integer.parseInt(mccMnc.substring(0, 3));
            if (mccMnc.length() > 3) {
                mnc = Integer.parseInt(mccMnc.substring(3));
            } else {
                mnc = 999;
            }

            this.adTargeting = this.adTargeting + ",mcc:" + mcc + ",mnc:" + mnc;
        }

        if (this.extraKeywords.length() > 0) {
            // extraKeywords is appended as given, with no comma added in front of it.
            this.adTargeting = this.adTargeting + this.extraKeywords;
        }

    }

    /**
     * Stores page-supplied keywords and rebuilds the targeting at once. Ads already loaded keep
     * the keywords they were given.
     */
    public void setKeywords(String keywords) {
        this.extraKeywords = keywords;
        this.buildAdTargeting();
    }

    /**
     * Each ad object that was created is destroyed before the activity goes away. Null checks skip
     * slots that were never used.
     */
    @Override
    protected void onDestroy() {
        Log.d("App", "OnDestroy Method.");

        // Banners
        if (this.moPubBanner != null) {
            this.moPubBanner.destroy();
        }

        // Interstitials
        if (this.interstitialAd != null) {
            this.interstitialAd.destroy();
        }

        if (this.exitAd != null) {
            this.exitAd.destroy();
        }
        if (admobExit != null)
            admobExit.destroy();
        if (admobInterstitial != null)
            admobInterstitial.destroy();
        if (bannerAdView != null)
            bannerAdView.destroy();

        super.onDestroy();
    }

    /**
     * Handles Back itself only when no video is fullscreen and the page has history. In that case
     * it counts the press toward content ads, navigates back and consumes the key. Every other
     * key, including Back otherwise, refreshes a MoPub banner and goes to the superclass, which
     * leads to onBackPressed for Back.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean rCode = true;

        if ((keyCode == KeyEvent.KEYCODE_BACK) && (this.fullscreenLayout == null) && (mainWebView.canGoBack())) {
            if (this.adsContentEnabled) {
                ++this.backPresses;
                // With cadency 3 and first 2, the second press shows the first ad, which resets
                // backPresses to 0. From then on, the press that brings the count to 2 preloads
                // and the press that brings it to 3 shows.
                if ((this.adsAfterBackCadency != 0) && (this.backPresses % this.adsAfterBackCadency == 0)) {
                    this.pendingContentAd = this.appConfig.interstitialNetwork;
                    this.showNetworkAd(this.pendingContentAd, "normal");

                    this.adsAfterBackFirst = 0;
                }

                else if (this.adsAfterBackFirst == this.backPresses) {
                    this.pendingContentAd = this.appConfig.interstitialNetwork;
                    this.showNetworkAd(this.pendingContentAd, "normal");
                    this.adsAfterBackFirst = 0;
                } else if ((this.adsAfterBackCadency != 0) && (this.backPresses % this.adsAfterBackCadency == (this.adsAfterBackCadency - 1))) {
                    this.loadNetworkAd(this.pendingContentAd, "normal");
                }
            }

            // goBack runs after the ad logic, so an ad shown here appears over the previous page.
            mainWebView.goBack();

        } else {
            if (this.currentBannerNetwork.equals("mopub")) {
                this.moPubBanner.forceRefresh();
            }

            rCode = super.onKeyDown(keyCode, event);

        }

        return rCode;
    }

    /**
     * Back has three roles here. It closes a fullscreen video and counts a content click,
     * navigates back in the page, or starts the exit flow with an exit interstitial or a
     * confirmation dialog.
     */
    @Override
    public void onBackPressed() {
        if (this.fullscreenLayout != null) {

            // A custom view with no VideoView only clears the fullscreen marker and leaves the
            // layouts as they are.
            if (this.videoView == null) {
                this.fullscreenLayout = null;
            } else {
                // Playback is stopped before the view is detached. The WebView is told the custom
                // view is gone, and the activity goes back to the main layout.
                this.videoView.stopPlayback();
                this.fullscreenLayout.setVisibility(View.GONE);
                this.videoView.setVisibility(View.GONE);
                this.fullscreenLayout.removeView(this.videoView);
                this.videoView = null;
                this.fullscreenLayout.setVisibility(View.GONE);
                this.customViewCallback.onCustomViewHidden();
                setContentView(this.mainLayout);
                this.mainLayout.setVisibility(View.VISIBLE);
                this.fullscreenLayout = null;

                if (adsContentEnabled) {

                    ++this.contentClicks;

                    // With cadency 2, every second video close queues the interstitial. Otherwise,
                    // when the count equals First, that first ad is queued once and First is set
                    // to 0.
                    if ((this.adsAfterContentCadency != 0) && (this.contentClicks % this.adsAfterContentCadency == 0)) {
                        this.pendingContentAd = this.appConfig.interstitialNetwork;
                    }

                    // Otherwise check whether the first content ad is due
                    else if (this.adsAfterContentFirst == this.contentClicks) {
                        this.pendingContentAd = this.appConfig.interstitialNetwork;
                        this.adsAfterContentFirst = 0;
                    }

                }

                // The queued ad is shown and then cleared, so it fires only once.
                if (this.pendingContentAd.length() > 0) {
                    this.showNetworkAd(this.pendingContentAd, "normal");
                    this.pendingContentAd = "";
                }
            }
        }

        else if (mainWebView.canGoBack()) {

            mainWebView.goBack();
        } else if ((this.appConfig.exitNetwork.length() > 0) && (this.adsAllowed)) {
            if (this.appConfig.exitNetwork.equals("mobilecore")) {
                // The first press marks the exit as pending and hands over to finishOnNetwork.
                // While the exit is pending, further presses do nothing for these networks.
                if (!exitPending) {

                    exitPending = true;
                    finishOnNetwork(this.appConfig.exitNetwork);
                }

            } else if (this.appConfig.exitNetwork.equals("leadbolt")) {
                if (!exitPending) {

                    exitPending = true;
                    finishOnNetwork(this.appConfig.exitNetwork);
                }

            } else if (exitPending && this.appConfig.exitNetwork.equals("leadbolthtml")) {

                this.showExitDialog();
            } else {

                // The first press shows a loaded exit ad or asks showNetworkAd for one. The exit
                // network is then cleared, so the next Back press skips the ad path and gets the
                // plain confirmation.
                if (!exitPending) {
                    exitPending = true;


                    if (this.appConfig.exitNetwork.equals("admob")) {
                        if ((this.admobExit != null) && (this.admobExit.interstitial != null) && (this.admobExit.interstitial.isLoaded())) {
                            this.admobExit.showWhenLoaded = true;
                            this.admobExit.interstitial.show();
                        } else {
                            this.showNetworkAd(this.appConfig.exitNetwork, "exit");
                        }
                    } else if ((exitAd != null) && (exitAd.isReady())) {
                        exitAd.show();
                    } else {
                        this.showNetworkAd(this.appConfig.exitNetwork, "exit");
                    }
                    this.appConfig.exitNetwork = "";
                }
            }
        } else {

            // The Yes button finishes the activity through the stored context, which is this
            // activity. No just closes the dialog.
            new AlertDialog.Builder(this)
                    .setIcon(android.R.drawable.ic_dialog_alert)
                    .setTitle(this.getString(Resources.Strings.closingActivity))
                    .setMessage(this.getString(Resources.Strings.areYouSure))
                    .setPositiveButton(this.getString(Resources.Strings.yesButtonText), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            ((Activity) context).finish();
                        }
                    }).setNegativeButton(this.getString(Resources.Strings.noButtonText), null).show();
        }
    }

    /**
     * Clears the pending exit and asks the user whether to close. The MoPub callbacks and the exit
     * branch of showNetworkAd rely on it.
     */
    public void confirmExit() {

        exitPending = false;
        new AlertDialog.Builder(this)
                .setIcon(android.R.drawable.ic_dialog_alert)
                .setTitle(this.getString(Resources.Strings.closingActivity))
                .setMessage(this.getString(Resources.Strings.areYouSure))
                .setPositiveButton(this.getString(Resources.Strings.yesButtonText), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ((Activity) context).finish();
                    }
                }).setNegativeButton(this.getString(Resources.Strings.noButtonText), null).show();
    }

    /**
     * The public View parameter matches the signature Android expects for a layout onClick
     * handler.
     */
    public void justExit(View view) {
        this.finish();
    }

    /**
     * Three-button exit dialog. Yes closes the activity, the neutral button dismisses it, and Back
     * hides the exit frame, shows the content frame and rebuilds the banner.
     */
    public void showExitDialog() {
        exitPending = false;
        new AlertDialog.Builder(this)
                .setIcon(android.R.drawable.ic_dialog_alert)
                .setTitle(this.getString(Resources.Strings.closingActivity))
                .setMessage(this.getString(Resources.Strings.areYouSure))
                .setPositiveButton(this.getString(Resources.Strings.yesButtonText), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ((Activity) context).finish();
                    }
                }).setNeutralButton(this.getString(Resources.Strings.noButtonText), null)
                .setNegativeButton("Back", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        exitPending = false;
                        FrameLayout layoutExit = (FrameLayout) findViewById(Resources.Ids.frameLayoutExit);
                        FrameLayout layout1 = (FrameLayout) findViewById(Resources.Ids.frameLayout1);
                        layoutExit.setVisibility(View.GONE);
                        // currentBannerNetwork is cleared first so that setBannerNetwork does not
                        // treat the request as the same network and skip it.
                        String currBannerNetwork = currentBannerNetwork;
                        currentBannerNetwork = "";
                        setBannerNetwork(currBannerNetwork);
                        layout1.setVisibility(View.VISIBLE);
                    }
                }).show();
    }

    /**
     * Tries a fixed list of clock activities in order and launches the first one the package
     * manager can resolve. If none resolves, nothing is started.
     */
    private void addAlarmClock() {
        // Android Alarm Clock
        boolean isIntentSafe = false;
        PackageManager packageManager = getPackageManager();
        Intent alarmClockIntent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);

        String[][] clockImpls = new String[][]{
                {"HTC", "com.htc.android.worldclock", "com.htc.android.worldclock.WorldClockTabControl"},
                {"Standard", "com.android.deskclock", "com.android.deskclock.AlarmClock"},
                {"Froyo", "com.google.android.deskclock", "com.android.deskclock.DeskClock"},
                {"Motorola", "com.motorola.blur.alarmclock", "com.motorola.blur.alarmclock.AlarmClock"},
                {"Sony Ericsson", "com.sonyericsson.alarm", "com.sonyericsson.alarm.Alarm"},
                {"Samsung", "com.sec.android.app.clockpackage", "com.sec.android.app.clockpackage.ClockPackage"}
        };

        for (int i = 0; i < clockImpls.length; i++) {
            String vendor = clockImpls[i][0];
            String packageName = clockImpls[i][1];
            String className = clockImpls[i][2];
            try {
                ComponentName cn = new ComponentName(packageName, className);
                // getActivityInfo throws NameNotFoundException for a missing component, which
                // moves the loop on to the next entry.
                packageManager.getActivityInfo(cn, PackageManager.GET_META_DATA);
                alarmClockIntent.setComponent(cn);
                isIntentSafe = true;
                break;
            } catch (android.content.pm.PackageManager.NameNotFoundException e) {
                Log.d("CLOCKLOOKUP", "Alarm clock " + vendor + " not found");
            }
        }

        if (isIntentSafe) {
            // NEW_TASK starts the clock app in its own task.
            alarmClockIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(alarmClockIntent);
        }
    }

    /**
     * Configures the main WebView and loads the URL. Each call exposes the bridge to page scripts
     * as the global object Android and installs a new ResultWebClient, so any pending reveal held
     * by the previous client is no longer reachable.
     */
    private void loadMainPage(String url) {

        loadingBar = (ProgressBar) findViewById(Resources.Ids.progressBar12);
        loadingBar.setVisibility(View.VISIBLE);

        mainWebView = (WebView) findViewById(Resources.Ids.fbwebView);
        mainWebView.setBackgroundColor(Color.TRANSPARENT);
        mainWebView.getSettings().setJavaScriptEnabled(true);
        // Page JavaScript reaches JsBridge through window.Android.
        mainWebView.addJavascriptInterface(new JsBridge(this), "Android");

        mainWebView.getSettings().setDomStorageEnabled(true);
        mainWebView.getSettings().setPluginState(WebSettings.PluginState.ON);
        webSettings = mainWebView.getSettings();
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        webSettings.setBuiltInZoomControls(true);
        mainWebView.getSettings().setPluginState(WebSettings.PluginState.ON);
        mainWebView.loadUrl(url);
        mainWebView.setWebViewClient(new ResultWebClient());
    }

    /**
     * Loads the bundled loading page into its own WebView. LoadingWebClient keeps any link it
     * follows inside that view. This shares the webSettings field, which loadMainPage later
     * overwrites.
     */
    @SuppressLint("SetJavaScriptEnabled")
    private void loadLoadingPage() {
        loadingWebView = (WebView) findViewById(Resources.Ids.loadingWebview);
        loadingWebView.getSettings().setJavaScriptEnabled(true);
        webSettings = loadingWebView.getSettings();
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        webSettings.setBuiltInZoomControls(true);
        loadingWebView.loadUrl("file:///android_asset/loading.html");
        loadingWebView.setWebViewClient(new LoadingWebClient());
    }

    /**
     * Reveals the content frame and hides the loading frame. ResultWebClient calls it after its
     * post-load delay.
     */
    private void showContentLayout(String url) {
        FrameLayout layoutLoading = (FrameLayout) findViewById(Resources.Ids.frameLayoutLoading);
        FrameLayout layout1 = (FrameLayout) findViewById(Resources.Ids.frameLayout1);
        layout1.setVisibility(View.VISIBLE);
        layoutLoading.setVisibility(View.GONE);
    }

    /**
     * Shows the loading frame over the content while a new page loads with a reveal delay.
     */
    private void showLoadingLayout() {
        FrameLayout layoutLoading = (FrameLayout) findViewById(Resources.Ids.frameLayoutLoading);
        FrameLayout layout1 = (FrameLayout) findViewById(Resources.Ids.frameLayout1);
        layout1.setVisibility(View.GONE);
        layoutLoading.setVisibility(View.VISIBLE);
    }

    /**
     * Calls the page's own showMenu or hideMenu function and flips the flag whichever way the page
     * responds.
     */
    public void btnSearch(View view) {
        try {

            if (menuHidden) {
                mainWebView.loadUrl("javascript:(showMenu())");
                menuHidden = false;
            } else {
                mainWebView.loadUrl("javascript:(hideMenu())");
                menuHidden = true;
            }

        } catch (Exception ex) {
        }
    }

    /**
     * Posts to the UI thread because bridge code calls it from a non-UI thread.
     */
    public void btnRating(View view) {
        try {
            this.runOnUiThread(new Runnable() {
                public void run() {
                    showRatingDialog(null, null);
                }
            });
        } catch (Exception ex) {
        }
    }

    /**
     * Like btnRating, but the page supplies the dialog message.
     */
    public void rateApp(View view, final String message) {
        try {
            this.runOnUiThread(new Runnable() {
                public void run() {
                    showRatingDialog(null, message);
                }
            });
        } catch (Exception ex) {
        }
    }

    /**
     * A null message falls back to the voteMsg resource. The positive button opens the store
     * listing through the market scheme when isMarketInstalled is true, and otherwise opens the
     * web URL built from resources. The negative button clears a pending exit.
     */
    protected void showRatingDialog(String title, String message) {

        String messageDialog = message;
        if (messageDialog == null) {
            messageDialog = this.getString(Resources.Strings.voteMsg);
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(messageDialog).setCancelable(false)
                .setTitle(Resources.Strings.voteTitleMessage)
                .setIcon(Resources.Drawables.ic_launcher)
                .setPositiveButton(this.getString(Resources.Strings.voteUs),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {

                                if (isMarketInstalled(context) == true) {
                                    try {

                                        String appPackageName = context.getPackageName();

                                        Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName));
                                        i.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
                                        context.startActivity(i);

                                    } finally {
                                        dialog.cancel();
                                    }
                                    return;
                                } else {
                                    dialog.cancel();
                                }

                                String url = getString(Resources.Strings.urlGooglePlay)
                                        + getString(Resources.Strings.nomPaquet);
                                Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                                context.startActivity(i);
                                dialog.cancel();

                            }
                        }).setNegativeButton(this.getString(Resources.Strings.laterMsg),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                exitPending = false;
                                dialog.cancel();
                            }
                        });
        final AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * Returns true only when the package named below is installed and its label is not "Market". A
     * missing package counts as not installed.
     */
    public static boolean isMarketInstalled(Context context) {
        PackageManager pm = context.getPackageManager();
        boolean installed = false;

        try {
            PackageInfo info = pm.getPackageInfo("com.android.vending", PackageManager.GET_ACTIVITIES);
            String label = (String) info.applicationInfo.loadLabel(pm);
            installed = (label != null && !label.equals("Market"));
        } catch (PackageManager.NameNotFoundException e) {
            installed = false;
        }
        return installed;
    }

    /**
     * Builds one text share intent per app that handles text/plain. Apps whose package name
     * contains the literal in the check get only the URL or the custom text, and all others get
     * the subject line. Input "Hi##data##Title" gives text "Hi" and subject "Title - Hi ".
     */
    public void shareApp(View v, String customText) {
        List<Intent> targetedShareIntents = new ArrayList<Intent>();
        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("text/plain");

        String emailSubject = "";

        if (customText.length() == 0) {
            // With no custom text, the line is app name, details text and package, joined as name
            // - details+package.
            emailSubject = getString(Resources.Strings.app_name) + " - " + getString(Resources.Strings.eMailDetails) + getString(Resources.Strings.nomPaquet) + " ";
        } else {
            if (customText.contains("##data##")) {
                // Obtenir subject i url
                String[] customData = customText.split("##data##");
                customText = customData[0];
                emailSubject = customData[1] + " - " + customText + " ";
            } else {
                emailSubject = getString(Resources.Strings.app_name) + " - " + customText + " ";
            }
        }

        List<ResolveInfo> resInfo = v.getContext().getPackageManager().queryIntentActivities(share, 0);
        for (ResolveInfo info : resInfo) {
            String packageName = info.activityInfo.packageName;
            Intent targetedShare = new Intent(Intent.ACTION_SEND);
            targetedShare.setType("text/plain");

            if (packageName.contains("facebook")) {

                if (customText.length() == 0) {
                    targetedShare.putExtra(Intent.EXTRA_TEXT, getString(Resources.Strings.urlGooglePlay) + getString(Resources.Strings.nomPaquet));
                } else {
                    targetedShare.putExtra(Intent.EXTRA_TEXT, customText);
                }

            } else {
                targetedShare.putExtra(Intent.EXTRA_TEXT, emailSubject);

            }

            targetedShare.setPackage(packageName);
            targetedShareIntents.add(targetedShare);
        }
        // The first intent becomes the chooser's main target and the rest become initial intents.
        // If no app handles text/plain, remove(0) throws IndexOutOfBoundsException.
        Intent chooserIntent = Intent.createChooser(targetedShareIntents.remove(0), getString(Resources.Strings.shareBy));
        chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, targetedShareIntents.toArray(new Parcelable[]{}));
        startActivity(chooserIntent);
    }

    /**
     * Shares the default store link and subject.
     */
    public void btnShare(View view) {
        shareApp(view, "");
    }

    /**
     * Reloads the base page URL without the query parameters built in onCreate.
     */
    public void btnHome(View view) {
        try {

            String domain = this.getString(Resources.Strings.domain);
            String subDir = this.getString(Resources.Strings.subDir);
            loadingBar = (ProgressBar) findViewById(Resources.Ids.progressBar12);

            loadMainPage(this.getString(Resources.Strings.webUrl, domain, subDir));
        } catch (Exception ex) {
        }
    }

    /**
     * Opens the urlSend page outside the app with the lang parameter. If that fails, it loads
     * webUrl in the WebView instead, which may still be the previous value when the failure came
     * before the assignment.
     */
    public void btnPictures(View view) {
        try {

            String domain = this.getString(Resources.Strings.domain);
            String subDir = this.getString(Resources.Strings.subDir);

            if (this.getString(Resources.Strings.forceLanguage).length() > 0) {
                webUrl = this.getString(Resources.Strings.urlSend, domain, subDir) +
                        "&lang=" + this.getString(Resources.Strings.forceLanguage);
            } else {
                webUrl = this.getString(Resources.Strings.urlSend, domain, subDir) +
                        "&lang=" + Locale.getDefault().getLanguage();
            }
            // webUrl is overwritten here, so later fallbacks load this address rather than the
            // start URL.
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(webUrl)));

        } catch (Exception ex) {

            loadMainPage(webUrl);
        }
    }

    /**
     * The recipient is left empty so the user picks it. message/rfc822 limits the chooser to
     * mail-capable apps.
     */
    public void btnEmailSuggest(View view) {
        Intent emailIntent = new Intent(Intent.ACTION_SEND);
        emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{""});
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, this.getString(Resources.Strings.eMailSubject));
        emailIntent.putExtra(Intent.EXTRA_TEXT, this.getString(Resources.Strings.eMailDetails) + getString(Resources.Strings.nomPaquet));
        emailIntent.setType("message/rfc822");
        startActivity(Intent.createChooser(emailIntent, this.getString(Resources.Strings.emailClient)));

    }

    /**
     * Addresses the company mailbox from resources and shows a toast when no app can handle the
     * intent.
     */
    public void btnEmail(View view) {

        Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
        emailIntent.setType("message/rfc822");
        emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL,
                new String[]{this.getString(Resources.Strings.companyEmail)});
        emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT,
                this.getString(Resources.Strings.eMailSubject));
        emailIntent.putExtra(android.content.Intent.EXTRA_TEXT,
                this.getString(Resources.Strings.bodyEmail));

        try {
            startActivity(Intent.createChooser(emailIntent,
                    this.getString(Resources.Strings.sendEmail)));
        } catch (ActivityNotFoundException ex) {
            Toast.makeText(this, this.getString(Resources.Strings.emailClient),
                    Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Restarts the activity with its original intent, which runs onCreate again and rebuilds the
     * URL and ads.
     */
    public void btnBack(View view) {
        finish();
        startActivity(getIntent());
    }

    /**
     * Loads the printer page, built from the same domain and subDir, into the main WebView.
     */
    public void btnPrint(View view) {
        try {

            String domain = this.getString(Resources.Strings.domain);
            String subDir = this.getString(Resources.Strings.subDir);
            loadingBar = (ProgressBar) findViewById(Resources.Ids.progressBar12);

            loadMainPage(this.getString(Resources.Strings.urlPrinter, domain, subDir));
        } catch (Exception ex) {
        }
    }

    /**
     * Loads the options page into the main WebView. Any failure is ignored.
     */
    public void btnOptions(View view) {
        try {

            String domain = this.getString(Resources.Strings.domain);
            String subDir = this.getString(Resources.Strings.subDir);

            loadMainPage(this.getString(Resources.Strings.urlOptions, domain, subDir));

        } catch (Exception ex) {
        }
    }

    /**
     * A connecting network counts as available, so the start page may be requested before the link
     * is fully up.
     */
    public boolean isNetworkAvailable() {

        ConnectivityManager manager = (ConnectivityManager) this.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = manager.getActiveNetworkInfo();
        return (activeNetwork != null && activeNetwork.isConnectedOrConnecting());
    }

    /**
     * Adds the MoPub banner view to the main layout.
     */
    private class MoPubLoader {

        /**
         * Set after the first inflation so that setBannerNetwork does not add a second MoPub view.
         */
        public boolean loaded = false;

        /**
         * Inflates with no parent and then appends to mainView, so the banner sits below the
         * existing children. Targeting is built if it is still empty.
         */
        void addMoPubBanner() {
            LayoutInflater layoutInflater = (LayoutInflater) MainActivity.this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            MoPubView layout = (MoPubView) layoutInflater.inflate(Resources.Layouts.mopub, null);
            LinearLayout layoutMain = (LinearLayout) MainActivity.this.findViewById(Resources.Ids.mainView);
            layoutMain.addView(layout);
            this.loaded = true;
            if (adTargeting.length() == 0) {
                buildAdTargeting();
            }
        }
    }

    /**
     * Shows a newly loaded regular ad only when showNetworkAd asked for it while it was unready,
     * and then clears its network so the next request reloads. An exit ad is shown when an exit is
     * pending or waiting.
     */
    @Override
    public void onInterstitialLoaded(MoPubInterstitial ad) {
        if (ad.isReady()) {
            if (ad == this.interstitialAd) {
                if (this.interstitialWaiting) {
                    ad.show();
                    this.currentInterstitialNetwork = "";
                }
            }

            if (ad == this.exitAd) {
                if (this.exitPending || this.exitWaiting) {
                    ad.show();
                }
            }
        }
    }

    /**
     * True when at least one activity resolves the intent.
     */
    private boolean canHandleIntent(Intent intent) {
        List<ResolveInfo> list = this
                .getPackageManager()
                .queryIntentActivities(intent, 0);

        return list != null && !list.isEmpty();
    }

    /**
     * Accepts either a full URL or a bare video id. The id is played in the standalone YouTube
     * player when an API key is set and an app can handle the intent, and in the built-in player
     * otherwise. Each call then counts as a content click.
     */
    public void playYouTubeVideo(String videoId) {

        String videoID = null;

        // Filtering urls
        try {
            // new URL throws for strings without a known protocol, so a bare id such as "abc" is
            // used as is. A watch URL with v=abc in its query gives "abc", and a URL without v
            // gives null.
            new URL(videoId);
            Uri uri = Uri.parse(videoId);
            videoID = uri.getQueryParameter("v");

        } catch (MalformedURLException e) {
            videoID = videoId;
        }

        String youTubeAPIKey = MainActivity.this.getResources().getString(Resources.Strings.youTubeApiID);
        Intent pickerIntent = null;

        // An empty key resource means the built-in player activity is used.
        if (youTubeAPIKey == null || youTubeAPIKey.isEmpty()) {

            // play inside fullscreen
            pickerIntent = new Intent(null, Uri.parse("ytv://" + videoID),
                    MainActivity.this, OpenYouTubePlayerActivity.class);
            startActivity(pickerIntent);

        } else {
            // The trailing arguments start playback at 0 ms with autoplay on and lightbox off.
            pickerIntent = YouTubeStandalonePlayer.createVideoIntent(this, youTubeAPIKey, videoID, 0, true, false);
            if (pickerIntent != null) {
                if (canHandleIntent(pickerIntent)) {
                    startActivityForResult(pickerIntent, 1);
                } else {
                    // play inside fullscreen
                    pickerIntent = new Intent(null, Uri.parse("ytv://" + videoID),
                            MainActivity.this, OpenYouTubePlayerActivity.class);
                    startActivity(pickerIntent);
                }

            }

        }

        if (this.adsContentEnabled) {

            ++this.contentClicks;
            // The same first-and-cadency rule as for closing a fullscreen video, counting each
            // play.
            if ((this.adsAfterContentCadency != 0) && (this.contentClicks % this.adsAfterContentCadency == 0)) {
                this.pendingContentAd = this.appConfig.interstitialNetwork;
            }

            // Otherwise check whether the first content ad is due
            else if (this.adsAfterContentFirst == this.contentClicks) {
                this.pendingContentAd = this.appConfig.interstitialNetwork;
                this.adsAfterContentFirst = 0;
            }

        }

        if (this.pendingContentAd.length() > 0) {
            this.showNetworkAd(this.pendingContentAd, "normal");
            this.pendingContentAd = "";
        }
    }

    /**
     * Drives the page progress bar and turns HTML5 video into a fullscreen view that replaces the
     * activity's content until completion, error or Back.
     */
    private class VideoChromeClient extends WebChromeClient
            implements MediaPlayer.OnCompletionListener,
            MediaPlayer.OnErrorListener {

        // Progress bar loading
        @Override
        public void onProgressChanged(WebView view, int newProgress) {

            super.onProgressChanged(view, newProgress);
            pageProgressBar.setProgress(newProgress);
            // The bar hides at 100 and reappears for any lower value, so each new navigation shows
            // it again.
            if (newProgress == 100) {
                pageProgressBar.setVisibility(View.GONE);
            } else {
                pageProgressBar.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onShowCustomView(View view, CustomViewCallback callback) {
            // Only a FrameLayout whose focused child is a VideoView goes fullscreen. For other
            // custom views, the fullscreen marker and callback are still stored.
            if (view instanceof FrameLayout) {
                mainWebView = (WebView) findViewById(Resources.Ids.fbwebView);

                fullscreenLayout = (FrameLayout) view;
                customViewCallback = callback;

                mainLayout = (LinearLayout) findViewById(Resources.Ids.mainView);

                if (fullscreenLayout.getFocusedChild() instanceof VideoView) {
                    // When the next content click would complete a cadency, the interstitial is
                    // preloaded now. For example, with cadency 4 and 3 clicks, 3 % 4 == 3.
                    if (adsContentEnabled && adsAfterContentCadency != 0 && contentClicks % adsAfterContentCadency == adsAfterContentCadency - 1) {
                        // preload the next content ad
                        loadNetworkAd(appConfig.interstitialNetwork, "normal");
                    }

                    videoView = (VideoView) fullscreenLayout.getFocusedChild();
                    mainLayout.setVisibility(View.GONE);
                    fullscreenLayout.setVisibility(View.VISIBLE);
                    // The fullscreen layout replaces the whole content view. The completion and
                    // error listeners restore mainLayout.
                    setContentView(fullscreenLayout);
                    videoView.setOnCompletionListener(this);
                    videoView.setOnErrorListener(this);
                    videoView.start();
                }
            }
        }

        @Override
        public void onHideCustomView() {
            // Does nothing when no VideoView was taken over. Otherwise it detaches the video,
            // tells the WebView, and shows mainLayout again.
            if (videoView != null) {
                videoView.setVisibility(View.GONE);
                fullscreenLayout.removeView(videoView);
                videoView = null;
                fullscreenLayout.setVisibility(View.GONE);
                customViewCallback.onCustomViewHidden();
                mainLayout.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onCompletion(MediaPlayer mp) {
            // The player is stopped before the layout is torn down. After this, setContentView
            // puts the main layout back as the content.
            mp.stop();
            fullscreenLayout.setVisibility(View.GONE);
            onHideCustomView();
            setContentView(mainLayout);
        }

        @Override
        public boolean onError(MediaPlayer mp, int what, int extra) {
            // Returning true marks the error as handled, so MediaPlayer does not also call
            // onCompletion.
            setContentView(mainLayout);
            return true;
        }
    }

    /**
     * Client for the main WebView. It routes links, shows a loading overlay while a post-load
     * script is set, injects that script when the page finishes, and replaces failed loads with a
     * bundled page.
     */
    private class ResultWebClient extends WebViewClient {

        Runnable hideRunnable = null;
        Handler handler = null;
        int delaySeconds = 0;

        public ResultWebClient() {

            // A non-numeric resource throws here, while loadMainPage is building the client.
            this.delaySeconds = Integer.parseInt(MainActivity.this.getString(Resources.Strings.secondsBeforeShowResult));
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Only https URLs whose host equals the domain resource stay in the WebView. For
            // example, http on the same host still opens externally.
            Uri uri = Uri.parse(url);
            if ("https".equals(uri.getScheme()) && MainActivity.this.getString(Resources.Strings.domain).equals(uri.getHost())) {
                view.loadUrl(url);
            } else {
                // Only the app's own site gets the Android bridge: other pages open outside the app
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, uri));
                } catch (ActivityNotFoundException ex) {
                }
            }
            // Returning true stops the WebView's own navigation, because the in-app case has
            // already called loadUrl itself.
            return true;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            // Cancels a reveal still pending from the previous page, so a quick second navigation
            // does not uncover half-loaded content.
            if ((MainActivity.this.postLoadScript.length() > 0) && (URLUtil.isValidUrl(url))) {

                if ((hideRunnable != null) && (handler != null)) {
                    handler.removeCallbacks(hideRunnable);
                }

                // The overlay is shown only when a reveal delay is configured, because the reveal
                // that hides it is scheduled in onPageFinished.
                if (this.delaySeconds > 0) {
                    showLoadingLayout();
                }
                MainActivity.this.currentPageUrl = url;
            }
        }

        @Override
        public void onPageFinished(WebView view, final String url) {
            super.onPageFinished(view, url);
            if ((MainActivity.this.postLoadScript.length() > 0) && (URLUtil.isValidUrl(url))) {

                // Appends a script element with the configured src to the document. async false
                // makes it run in insertion order.
                view.loadUrl("javascript:var s = document.createElement('script');s.src = '" + MainActivity.this.postLoadScript + "';s.async = false;document.documentElement.appendChild (s);");

                handler = new Handler();

                hideRunnable = new Runnable() {
                    public void run() {
                        showContentLayout(url);
                    }
                };

                // With 2 seconds, the content frame appears 2000 ms after the page finishes. With
                // 0, the reveal is posted with no delay.
                handler.postDelayed(hideRunnable, delaySeconds * 1000);

            }
            // The spinner is hidden for every finished page, whether or not a script is set.
            MainActivity.this.loadingBar.setVisibility(View.GONE);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            // Any load error replaces the page with the bundled missing.html.
            view.loadUrl("file:///android_asset/missing.html");
        }
    }

    /**
     * Keeps every navigation from the loading page inside the loading WebView.
     */
    private class LoadingWebClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            view.loadUrl(url);
            return true;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
        }
    }

    /**
     * Class allowing the injection of Javascript actions
     */
    public class JsBridge {

        /**
         * Holds the activity passed by loadMainPage, and every call casts it to MainActivity.
         * Bridge methods are called from a background thread, which is why most of them post their
         * work with runOnUiThread.
         */
        Context c;

        JsBridge(Context c) {
            this.c = c;
        }

        /**
         * Called from page JavaScript to display a content ad
         */
        @JavascriptInterface
        public void adsDisplay(final String arg) {
            // Shows an interstitial for the network named by the page, in the normal position.
            MainActivity.this.runOnUiThread(new Runnable() {
                public void run() {
                    ((MainActivity) c).showNetworkAd(arg, "normal");
                }
            });
        }

        /**
         * Shows the configured interstitial network. Calls made before appConfig exists are
         * ignored.
         */
        @JavascriptInterface
        public void adsDisplay() {
            if (MainActivity.this.appConfig != null) {
                MainActivity.this.runOnUiThread(new Runnable() {
                    public void run() {
                        ((MainActivity) c).showNetworkAd(MainActivity.this.appConfig.interstitialNetwork, "normal");
                    }
                });
            }
        }

        /**
         * Preloads the named network so a later adsDisplay can show it without waiting.
         */
        @JavascriptInterface
        public void adsPreload(final String arg) {
            MainActivity.this.runOnUiThread(new Runnable() {
                public void run() {
                    ((MainActivity) c).loadNetworkAd(arg, "normal");
                }
            });
        }

        /**
         * Preloads the configured interstitial network, with the same appConfig guard as
         * adsDisplay.
         */
        @JavascriptInterface
        public void adsPreload() {
            if (MainActivity.this.appConfig != null) {
                MainActivity.this.runOnUiThread(new Runnable() {
                    public void run() {
                        ((MainActivity) c).loadNetworkAd(MainActivity.this.appConfig.interstitialNetwork, "normal");
                    }
                });
            }
        }

        /**
         * The exit ad is preloaded under the name as passed, before setExitNetwork possibly
         * resolves and stores a different exit network.
         */
        @JavascriptInterface
        public void adsSetExit(final String network, final boolean preloadNow) {
            MainActivity.this.runOnUiThread(new Runnable() {
                public void run() {
                    if (preloadNow) {
                        ((MainActivity) c).loadNetworkAd(network, "exit");
                    }

                    ((MainActivity) c).setExitNetwork(network);
                }
            });
        }

        /**
         * Lets the page change the interstitial network used for content ads and Back cadency.
         */
        @JavascriptInterface
        public void adsSetCloseContent(final String network) {
            MainActivity.this.runOnUiThread(new Runnable() {
                public void run() {
                    ((MainActivity) c).setCloseContent(network);
                }
            });
        }

        /**
         * Re-resolves the current interstitial network by passing an empty name.
         */
        @JavascriptInterface
        public void adsSetCloseContent() {
            MainActivity.this.runOnUiThread(new Runnable() {
                public void run() {
                    ((MainActivity) c).setCloseContent("");
                }
            });
        }

        /**
         * Runs directly on the bridge thread. ImageStore gets the activity context.
         */
        @JavascriptInterface
        public void storeImage(String arg) {
            // store file
            ImageStore imageStore = new ImageStore(context);
            imageStore.store(arg);
        }

        /**
         * New keywords apply to ads loaded after this call, because loaded ads keep their earlier
         * targeting.
         */
        @JavascriptInterface
        public void adsSetKeywords(final String keywords) {
            MainActivity.this.runOnUiThread(new Runnable() {
                public void run() {
                    ((MainActivity) c).setKeywords(keywords);
                }
            });
        }

        /**
         * Passes the name, id and index to AppConfig on the UI thread. Calls are dropped while
         * appConfig is null.
         */
        @JavascriptInterface
        public void adsSetNetworkId(final String networkName, final String networkId, final int index) {
            if (MainActivity.this.appConfig != null) {
                MainActivity.this.runOnUiThread(new Runnable() {
                    public void run() {
                        ((MainActivity) c).appConfig.setNetworkId(networkName, networkId, index);
                    }
                });
            }
        }

        /**
         * Lets the page switch banners, for example passing "none" to remove the current one.
         */
        @JavascriptInterface
        public void adsSetBannerNetwork(final String network) {
            MainActivity.this.runOnUiThread(new Runnable() {
                public void run() {
                    ((MainActivity) c).setBannerNetwork(network);
                }
            });
        }

        /**
         * The argument is ignored. The clock lookup and launch run on the bridge thread.
         */
        @JavascriptInterface
        public void addAlarm(String arg) {
            addAlarmClock(); //Called from page JavaScript as Android.addAlarm('');
        }

        /**
         * The new script URL takes effect from the next page start and finish. An empty value
         * turns off injection and the loading overlay.
         */
        @JavascriptInterface
        public void setPostloadScriptURL(final String postLoadScript) {
            MainActivity.this.runOnUiThread(new Runnable() {
                public void run() {
                    MainActivity.this.postLoadScript = postLoadScript;
                }
            });
        }

        /**
         * Changes the user agent of the main WebView for later requests. The current page is not
         * reloaded.
         */
        @JavascriptInterface
        public void setUserAgent(final String userAgent) {
            //This is captured from your main javascript as Android.setUserAgent(x);
            MainActivity.this.runOnUiThread(new Runnable() {
                public void run() {
                    MainActivity.this.mainWebView.getSettings().setUserAgentString(userAgent);
                }
            });
        }

        /**
         * A string that parses as a URL is opened with ACTION_VIEW. Anything else is matched
         * against the command words and prefixes below. Those checks are separate ifs, but each
         * input matches only one of them.
         */
        @JavascriptInterface
        public void sendMessage(String message) {


            try {
                new URL(message);

                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(message));
                startActivity(intent);
            } catch (MalformedURLException e) {


                if (message.startsWith("youtube://")) {

                    final String videoUrl = message.replaceAll("youtube://", "");
                    runOnUiThread(new Runnable() {
                        public void run() {
                            playYouTubeVideo(videoUrl);
                        }
                    });
                }

                if (message.equals("email")) {

                    btnEmail(mainWebView);
                }

                if (message.equals("rate")) {

                    btnRating(mainWebView);
                } else if (message.startsWith("rate://")) {

                    // An empty text after the prefix falls back to the default rating dialog.
                    String rateMessage = message.replaceAll("rate://", "");

                    if (rateMessage != null && rateMessage.length() > 0) {

                        rateApp(mainWebView, rateMessage);

                    } else {

                        btnRating(mainWebView);
                    }
                }


                if (message.equals("share")) {

                    btnShare(mainWebView);
                }

                if (message.startsWith("share://")) {

                    // The rest of the message, which may contain the ##data## separator, becomes
                    // the custom share text.
                    String shareText = message.replaceAll("share://", "");
                    shareApp(mainWebView, shareText);
                }
            }
        }
    }
}
