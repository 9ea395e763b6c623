/*
 * Not a check but a runner. It launches MainActivity under Robolectric, drains the main looper,
 * and prints the URLs the main and loading web views were asked to load. It also prints the title
 * and message of any dialog still showing. It asserts nothing, so it passes whatever the app
 * shows.
 */
package com.quanomex.football.exercises1434052647;

import android.app.AlertDialog;
import android.webkit.WebView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app under Robolectric and prints what it shows: mvn -q test -Dtest=Launcher
 */
@RunWith(RobolectricTestRunner.class)
public class Launcher {

    @Test
    public void launch() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Idling lets posted startup work run, so the printout reflects a settled screen.
        ShadowLooper.idleMainLooper();

        WebView mainWebView = (WebView) activity.findViewById(Resources.Ids.fbwebView);
        WebView loadingWebView = (WebView) activity.findViewById(Resources.Ids.loadingWebview);
        System.out.println("Main page:    " + shadowOf(mainWebView).getLastLoadedUrl());
        System.out.println("Loading page: " + shadowOf(loadingWebView).getLastLoadedUrl());

        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // A launch without a dialog leaves the dialog line out. The cast expects the latest dialog
        // to be an AlertDialog.
        if (dialog != null && dialog.isShowing()) {
            TextView message = (TextView) dialog.findViewById(android.R.id.message);
            System.out.println("Dialog:       " + shadowOf(dialog).getTitle() + " / " + message.getText());
        }
    }
}
