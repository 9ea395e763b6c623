/*
 * Robolectric tests for moving through and leaving the app. They cover back navigation and the
 * exit confirmation, a full-screen video from the web view's chrome client, the rating prompt on
 * the fifth launch, and the button handlers that load site pages or start intents. Each test
 * launches its own activity. click() presses a dialog button and idles that dialog's looper, so
 * the button's handler has run before the assertions.
 */
package com.quanomex.football.exercises1434052647;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.VideoView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowVideoView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Back and exit, full-screen video, the rating prompt, the menu handlers. */
@RunWith(RobolectricTestRunner.class)
public class NavigationTest {

    private static MainActivity launch() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private static WebView webView(MainActivity activity) {
        return (WebView) activity.findViewById(Resources.Ids.fbwebView);
    }

    private static void click(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        shadowOf(dialog.getContext().getMainLooper()).idle();
    }

    @Test
    public void backGoesBackThenAsksBeforeExiting() {
        MainActivity activity = launch();
        // Clearing exitNetwork keeps an exit ad out of the way, so back goes straight to the
        // dialog.
        activity.appConfig.exitNetwork = "";
        shadowOf(webView(activity)).setCanGoBack(true);
        activity.onBackPressed();
        // While the web view can go back, back calls goBack instead of asking.
        assertEquals(1, shadowOf(webView(activity)).getGoBackInvocations());

        shadowOf(webView(activity)).setCanGoBack(false);
        activity.onBackPressed();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(Resources.Strings.closingActivity), shadowOf(dialog).getTitle().toString());
        // The negative button closes the dialog without finishing; the positive button on the next
        // dialog finishes the activity.
        click(dialog, DialogInterface.BUTTON_NEGATIVE);
        assertFalse(activity.isFinishing());

        activity.onBackPressed();
        click(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aFullScreenVideoPlaysAndBackRestoresTheMainView() {
        MainActivity activity = launch();
        ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
        ViewGroup mainView = (ViewGroup) activity.findViewById(Resources.Ids.mainView);
        WebView webView = webView(activity);
        shadowOf(webView).setCanGoBack(true);
        FrameLayout frame = new FrameLayout(activity);
        VideoView video = new VideoView(activity);
        frame.addView(video);
        // The VideoView gets focus before the frame holding it is handed to the chrome client.
        video.requestFocus();
        final boolean[] hidden = {false};

        shadowOf(webView).getWebChromeClient().onShowCustomView(frame, new WebChromeClient.CustomViewCallback() {
            public void onCustomViewHidden() {
                hidden[0] = true;
            }
        });
        // Showing the custom view must put the frame first in the content view and start the
        // video.
        assertSame(frame, content.getChildAt(0));
        assertEquals(ShadowVideoView.START, shadowOf(video).getCurrentVideoState());

        // Both halves of the back key are sent. The test expects them to close the video instead
        // of navigating: no goBack, the callback fired, mainView back in place and the video
        // stopped.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertEquals(0, shadowOf(webView).getGoBackInvocations());
        assertTrue(hidden[0]);
        assertSame(mainView, content.getChildAt(0));
        assertEquals(ShadowVideoView.STOP, shadowOf(video).getCurrentVideoState());
    }

    @Test
    public void theRatingPromptComesAtItsLaunchUntilDeclined() {
        // Launches one to four show no prompt. Each launch is a new activity, so the count must
        // persist for the fifth to show the custom message.
        for (int i = 1; i < 5; i++) {
            launch();
            assertNull(ShadowAlertDialog.getLatestAlertDialog());
        }
        MainActivity activity = launch();
        AlertDialog fifth = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(Resources.Strings.myCustomMessage), shadowOf(fifth).getMessage().toString());
        // The neutral answer defers, so the sixth launch prompts again with a new dialog. The
        // negative answer declines, so the seventh launch adds no dialog and the latest stays the
        // sixth.
        click(fifth, DialogInterface.BUTTON_NEUTRAL);

        launch();
        AlertDialog sixth = ShadowAlertDialog.getLatestAlertDialog();
        assertNotSame(fifth, sixth);
        click(sixth, DialogInterface.BUTTON_NEGATIVE);
        launch();
        assertSame(sixth, ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void theRatingPromptsPositiveAnswerOpensTheStore() {
        MainActivity activity = null;
        for (int i = 1; i <= 5; i++) {
            activity = launch();
        }
        click(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
        // The positive answer starts a market: URI intent for this package.
        assertEquals("market://details?id=" + activity.getPackageName(),
                shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void theMenuHandlersLoadTheirPagesAndStartTheirIntents() {
        MainActivity activity = launch();
        String site = "https://football-exercises.example.com/exercises/";
        // btnSearch toggles: the first call loads the showMenu script and the second loads
        // hideMenu.
        activity.btnSearch(null);
        assertEquals("javascript:(showMenu())", shadowOf(webView(activity)).getLastLoadedUrl());
        activity.btnSearch(null);
        assertEquals("javascript:(hideMenu())", shadowOf(webView(activity)).getLastLoadedUrl());
        activity.btnHome(null);
        assertEquals(site + "index.php", shadowOf(webView(activity)).getLastLoadedUrl());
        activity.btnPrint(null);
        assertEquals(site + "print.php", shadowOf(webView(activity)).getLastLoadedUrl());
        activity.btnOptions(null);
        assertEquals(site + "options.php", shadowOf(webView(activity)).getLastLoadedUrl());

        activity.btnPictures(null);
        // btnPictures opens the send page outside the app, with the query the test expects.
        assertEquals(site + "send.php?from=app&lang=en", shadowOf(activity).getNextStartedActivity().getDataString());

        activity.btnEmailSuggest(null);
        // The mail handlers start a chooser; the actual mail intent sits in its EXTRA_INTENT
        // extra.
        Intent suggestion = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(activity.getString(Resources.Strings.eMailSubject), suggestion.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals(activity.getString(Resources.Strings.eMailDetails) + activity.getPackageName(),
                suggestion.getStringExtra(Intent.EXTRA_TEXT));
        activity.btnEmail(null);
        Intent mail = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(activity.getString(Resources.Strings.bodyEmail), mail.getStringExtra(Intent.EXTRA_TEXT));

        activity.btnBack(null);
        assertTrue(activity.isFinishing());
        // btnBack finishes the activity and starts its own intent again; justExit is only checked
        // for finishing.
        assertSame(activity.getIntent(), shadowOf(activity).getNextStartedActivity());

        MainActivity other = launch();
        other.justExit(null);
        assertTrue(other.isFinishing());
    }
}
