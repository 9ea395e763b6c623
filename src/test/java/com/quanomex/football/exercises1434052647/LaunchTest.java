/*
 * Robolectric tests for what MainActivity does on launch. They cover the main page URL and its
 * query parameters, the loading page, the bridge object, the install id kept across launches, and
 * the path taken with no network. mainPage reads the last URL the main web view was asked to load
 * and parses it, so each parameter can be checked by name.
 */
package com.quanomex.football.exercises1434052647;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.webkit.WebView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Launch: the main page, its URL and the loading page. */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    private static Uri mainPage(MainActivity activity) {
        WebView webView = (WebView) activity.findViewById(Resources.Ids.fbwebView);
        return Uri.parse(shadowOf(webView).getLastLoadedUrl());
    }

    @Test
    public void launchLoadsTheMainPageWithItsQueryAndTheBridge() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        Uri page = mainPage(activity);

        // The expected query carries the version, OS release, framework, video flags, wifi state,
        // package and install id. wifi reads no under the test's default connectivity.
        assertTrue(page.toString().startsWith("https://football-exercises.example.com/exercises/index.php?lang="));
        assertEquals("1", page.getQueryParameter("v"));
        assertEquals(android.os.Build.VERSION.RELEASE, page.getQueryParameter("sdk"));
        assertEquals("1.0", page.getQueryParameter("framework"));
        assertEquals("1", page.getQueryParameter("ytube"));
        assertEquals("1", page.getQueryParameter("otube"));
        assertEquals("no", page.getQueryParameter("wifi"));
        assertEquals(activity.getPackageName(), page.getQueryParameter("package"));
        // A fresh DeviceInfo reads the id the launch stored, so a match shows the page gets the
        // persisted id.
        assertEquals(new DeviceInfo().getInstallId(activity), page.getQueryParameter("install"));

        WebView mainWebView = (WebView) activity.findViewById(Resources.Ids.fbwebView);
        WebView loadingWebView = (WebView) activity.findViewById(Resources.Ids.loadingWebview);
        assertEquals("file:///android_asset/loading.html", shadowOf(loadingWebView).getLastLoadedUrl());
        assertTrue(shadowOf(mainWebView).getJavascriptInterface("Android") instanceof MainActivity.JsBridge);
    }

    @Test
    public void theInstallIdIsKeptAcrossLaunches() {
        // Both launches share the app's preferences, so the second reuses the first id.
        String first = mainPage(Robolectric.buildActivity(MainActivity.class).setup().get()).getQueryParameter("install");
        String second = mainPage(Robolectric.buildActivity(MainActivity.class).setup().get()).getQueryParameter("install");

        // 36 characters is the length of a UUID string in its standard hyphenated form.
        assertEquals(36, first.length());
        assertEquals(first, second);
    }

    @Test
    public void withoutNetworkTheAlertShowsAndNothingLoads() {
        Context context = RuntimeEnvironment.getApplication();
        // Clearing the active network before launch makes the activity show the
        // internet-connection alert. A null last URL shows that no page load was requested.
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);

        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

        TextView message = (TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        assertEquals(activity.getString(Resources.Strings.internetConnection), message.getText().toString());
        WebView mainWebView = (WebView) activity.findViewById(Resources.Ids.fbwebView);
        assertNull(shadowOf(mainWebView).getLastLoadedUrl());
    }
}
