/*
 * Robolectric tests for the requests the page sends through the Android bridge, and for the web
 * view clients. They cover links and mail, the rating dialog, sharing, YouTube playback, saving
 * images, starting a clock app, the user agent, the post-load script, and link, error and progress
 * handling. Each test starts a new activity and keeps its web view, bridge and shadow package
 * manager. Helpers read the next started intent, the last loaded URL and a view's visibility, and
 * register share targets.
 */
package com.quanomex.football.exercises1434052647;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.Parcelable;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.keyes.youtube.OpenYouTubePlayerActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** What the page asks of the app. */
@RunWith(RobolectricTestRunner.class)
public class PageActionsTest {

    private MainActivity activity;
    private MainActivity.JsBridge bridge;
    private WebView webView;
    private ShadowPackageManager packageManager;

    @Before
    public void launch() {
        this.activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        this.webView = (WebView) this.activity.findViewById(Resources.Ids.fbwebView);
        this.bridge = (MainActivity.JsBridge) shadowOf(this.webView).getJavascriptInterface("Android");
        this.packageManager = shadowOf(this.activity.getPackageManager());
    }

    private Intent nextStarted() {
        return shadowOf(this.activity).getNextStartedActivity();
    }

    private String lastLoaded() {
        return shadowOf(this.webView).getLastLoadedUrl();
    }

    private int visibility(int id) {
        return this.activity.findViewById(id).getVisibility();
    }

    /**
     * Registers an activity that answers text/plain ACTION_SEND under the given package, so the
     * share chooser has that target to build an intent for.
     */
    private void addShareTarget(String packageName) {
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new android.content.pm.ActivityInfo();
        info.activityInfo.packageName = packageName;
        info.activityInfo.name = packageName + ".Share";
        this.packageManager.addResolveInfoForIntent(new Intent(Intent.ACTION_SEND).setType("text/plain"), info);
    }

    @Test
    public void sendMessageOpensUrlsAndMail() {
        // A plain URL opens an external ACTION_VIEW intent. The email message starts a chooser
        // whose wrapped intent is addressed to the companyEmail string.
        this.bridge.sendMessage("https://www.example.com/drill");
        Intent view = nextStarted();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("https://www.example.com/drill", view.getDataString());

        this.bridge.sendMessage("email");
        Intent mail = nextStarted().getParcelableExtra(Intent.EXTRA_INTENT);
        assertArrayEquals(new String[]{this.activity.getString(Resources.Strings.companyEmail)},
                mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
    }

    @Test
    public void rateMessagesOpenTheRatingDialogAndItsStorePage() throws InterruptedException {
        // Sent from a background thread like a real page call, so the dialog appears only after
        // the main looper idles.
        Thread page = new Thread(() -> this.bridge.sendMessage("rate"));
        page.start();
        page.join();
        shadowOf(this.activity.getMainLooper()).idle();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(this.activity.getString(Resources.Strings.voteMsg), shadowOf(dialog).getMessage().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(this.activity.getMainLooper()).idle();
        // With no store app installed, the positive answer opens the web store page.
        assertEquals("https://play.google.com/store/apps/details?id=com.quanomex.football.exercises1434052647",
                nextStarted().getDataString());

        PackageInfo store = new PackageInfo();
        store.packageName = "com.android.vending";
        store.applicationInfo = new ApplicationInfo();
        store.applicationInfo.packageName = store.packageName;
        store.applicationInfo.nonLocalizedLabel = "Google Play Store";
        // Once a package named com.android.vending is installed, the positive answer opens a
        // market: URI instead.
        this.packageManager.installPackage(store);

        this.bridge.sendMessage("rate://Enjoying the drills?");
        dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Enjoying the drills?", shadowOf(dialog).getMessage().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(this.activity.getMainLooper()).idle();
        assertEquals("market://details?id=" + this.activity.getPackageName(), nextStarted().getDataString());
    }

    @Test
    public void shareGivesEachTargetItsIntentAndFacebookTheBareText() {
        addShareTarget("com.facebook.katana");
        addShareTarget("com.example.mail");

        // The message separates text and title with ##data##. The com.facebook.katana target gets
        // only the text. The other target gets its own intent in EXTRA_INITIAL_INTENTS, with the
        // title, a dash and the text, plus a trailing space.
        this.bridge.sendMessage("share://Great drills##data##Football");
        Intent chooser = nextStarted();
        Intent facebook = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        Parcelable[] others = chooser.getParcelableArrayExtra(Intent.EXTRA_INITIAL_INTENTS);
        assertEquals("com.facebook.katana", facebook.getPackage());
        assertEquals("Great drills", facebook.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals(1, others.length);
        assertEquals("Football - Great drills ", ((Intent) others[0]).getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void youTubeMessagesPlayTheVideoInThePlayerActivity() {
        this.bridge.sendMessage("youtube://abc123");
        Intent player = nextStarted();
        assertEquals(OpenYouTubePlayerActivity.class.getName(), player.getComponent().getClassName());
        assertEquals("ytv://abc123", player.getDataString());

        this.bridge.sendMessage("youtube://https://www.youtube.com/watch?v=xyz789");
        assertEquals("ytv://xyz789", nextStarted().getDataString());

        OpenYouTubePlayerActivity playerActivity = Robolectric.buildActivity(OpenYouTubePlayerActivity.class, player).setup().get();
        ViewGroup content = (ViewGroup) playerActivity.findViewById(android.R.id.content);
        assertEquals("https://www.youtube.com/embed/abc123?autoplay=1",
                shadowOf((WebView) content.getChildAt(0)).getLastLoadedUrl());
    }

    private void storeAndWait(String url) throws InterruptedException {
        Thread page = new Thread(() -> this.bridge.storeImage(url));
        page.start();
        page.join();
        // storeImage runs off the main thread. The loop polls up to 500 times at 10 ms, about 5
        // seconds, idling the looper each time until the start and result toasts, two in all, have
        // shown.
        for (int i = 0; i < 500 && ShadowToast.shownToastCount() < 2; i++) {
            Thread.sleep(10);
            shadowOf(this.activity.getMainLooper()).idle();
        }
    }

    @Test
    public void storeImageSavesTheFileAndToastsHowItWent() throws Exception {
        File image = new File(this.activity.getCacheDir(), "ball.png");
        Files.write(image.toPath(), new byte[]{1, 2, 3, 4});

        storeAndWait(Uri.fromFile(image).toString());
        assertTrue(ShadowToast.showedToast(this.activity.getString(Resources.Strings.toastMessageDownloading)));
        assertEquals(this.activity.getString(Resources.Strings.toastMessageDownloadSuccess), ShadowToast.getTextOfLatestToast());
        File stored = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                "FootballExercises/ball.png");
        assertArrayEquals(new byte[]{1, 2, 3, 4}, Files.readAllBytes(stored.toPath()));

        // The reset clears the toast count, so the wait covers this call's two toasts. A missing
        // file fails to open, which reports failure.
        ShadowToast.reset();
        storeAndWait("file:///no/such/picture.png");
        assertEquals(this.activity.getString(Resources.Strings.toastMessageDownloadFailed), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void addAlarmStartsTheFirstInstalledClock() {
        // With no clock activity installed nothing starts; once the deskclock AlarmClock activity
        // is added, addAlarm starts it.
        this.bridge.addAlarm("");
        assertNull(nextStarted());

        ComponentName clock = new ComponentName("com.android.deskclock", "com.android.deskclock.AlarmClock");
        this.packageManager.addActivityIfNotPresent(clock);
        this.bridge.addAlarm("");
        assertEquals(clock, nextStarted().getComponent());
    }

    @Test
    public void pageSettingsTakeEffectAndThePostLoadScriptRunsBeforeTheContentShows() {
        this.bridge.setUserAgent("FootballBrowser/2.0");
        assertEquals("FootballBrowser/2.0", this.webView.getSettings().getUserAgentString());

        this.bridge.setPostloadScriptURL("https://www.example.com/post.js");
        WebViewClient client = shadowOf(this.webView).getWebViewClient();
        // onPageStarted shows the loading frame and hides the content frame.
        client.onPageStarted(this.webView, "https://www.example.com/page", null);
        assertEquals(View.VISIBLE, visibility(Resources.Ids.frameLayoutLoading));
        assertEquals(View.GONE, visibility(Resources.Ids.frameLayout1));

        // onPageFinished loads a javascript: URL that adds the script by its src. The content then
        // waits 2000 ms: still loading at 1900 ms, swapped at 2000 ms.
        client.onPageFinished(this.webView, "https://www.example.com/page");
        assertTrue(lastLoaded().startsWith("javascript:"));
        assertTrue(lastLoaded().contains("s.src = 'https://www.example.com/post.js'"));
        shadowOf(this.activity.getMainLooper()).idleFor(Duration.ofMillis(1900));
        assertEquals(View.VISIBLE, visibility(Resources.Ids.frameLayoutLoading));
        shadowOf(this.activity.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(View.GONE, visibility(Resources.Ids.frameLayoutLoading));
        assertEquals(View.VISIBLE, visibility(Resources.Ids.frameLayout1));
    }

    @Test
    public void pagesKeepTheirLinksShowProgressAndReplaceFailures() {
        WebViewClient client = shadowOf(this.webView).getWebViewClient();
        String site = "https://football-exercises.example.com/exercises/next.php";
        // A link on the app's own site loads in the web view and returns true. An outside link
        // also returns true but opens outside the app, so the last loaded URL stays the same.
        assertTrue(client.shouldOverrideUrlLoading(this.webView, site));
        assertEquals(site, lastLoaded());
        assertTrue(client.shouldOverrideUrlLoading(this.webView, "https://www.example.com/next"));
        assertEquals(site, lastLoaded());
        assertEquals("https://www.example.com/next", nextStarted().getDataString());

        // A load error replaces the page with the bundled missing.html asset.
        client.onReceivedError(this.webView, -2, "host lookup", "https://www.example.com/next");
        assertEquals("file:///android_asset/missing.html", lastLoaded());

        // Progress below 100 shows the bar with that value; at 100 the bar is hidden.
        shadowOf(this.webView).getWebChromeClient().onProgressChanged(this.webView, 40);
        assertEquals(40, this.activity.pageProgressBar.getProgress());
        assertEquals(View.VISIBLE, visibility(Resources.Ids.progressbar_Horizontal));
        shadowOf(this.webView).getWebChromeClient().onProgressChanged(this.webView, 100);
        assertEquals(View.GONE, visibility(Resources.Ids.progressbar_Horizontal));
    }
}
