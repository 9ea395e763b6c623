// Stand-in for the AppRate rating-prompt library: counts launches and shows the
// app's own rating dialog once enough launches and days have passed, until the user answers it.
package com.tjeannin.apprate;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.view.View;

/**
 * Counting stops once an answer is stored: the positive button opens the store page and stops
 * prompts, the negative button only stops them, and the neutral button leaves prompting on for
 * later launches. init needs setCustomDialog first, and the buttons are wired after show because
 * AlertDialog gives out its buttons only once it is shown.
 */
public class AppRate {

    private static final String PREFERENCES = "app_rate";
    private static final String LAUNCHES = "launches";
    private static final String FIRST_LAUNCH = "first_launch";
    private static final String ANSWERED = "answered";
    private static final long DAY_MILLIS = 24L * 60 * 60 * 1000;

    private Activity activity;
    private SharedPreferences preferences;
    private AlertDialog.Builder builder;
    private long minDays = 0;
    private long minLaunches = 0;

    public AppRate(Activity activity) {
        this.activity = activity;
        this.preferences = activity.getSharedPreferences(PREFERENCES, Activity.MODE_PRIVATE);
    }

    public AppRate setCustomDialog(AlertDialog.Builder builder) {
        this.builder = builder;
        return this;
    }

    public AppRate setMinDaysUntilPrompt(long minDays) {
        this.minDays = minDays;
        return this;
    }

    public AppRate setMinLaunchesUntilPrompt(long minLaunches) {
        this.minLaunches = minLaunches;
        return this;
    }

    /** Counts this launch and shows the dialog when it is due. */
    public void init() {
        if (this.preferences.getBoolean(ANSWERED, false)) {
            return;
        }

        long now = System.currentTimeMillis();
        long launches = this.preferences.getLong(LAUNCHES, 0) + 1;
        long firstLaunch = this.preferences.getLong(FIRST_LAUNCH, now);
        this.preferences.edit().putLong(LAUNCHES, launches).putLong(FIRST_LAUNCH, firstLaunch).apply();

        if (launches >= this.minLaunches && now - firstLaunch >= this.minDays * DAY_MILLIS) {
            this.show();
        }
    }

    private void show() {
        final AlertDialog dialog = this.builder.create();
        dialog.show();
        this.onButton(dialog, DialogInterface.BUTTON_POSITIVE, true, true);
        this.onButton(dialog, DialogInterface.BUTTON_NEGATIVE, true, false);
        this.onButton(dialog, DialogInterface.BUTTON_NEUTRAL, false, false);
    }

    private void onButton(final AlertDialog dialog, int which, final boolean answered, final boolean rate) {
        dialog.getButton(which).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                AppRate.this.preferences.edit().putBoolean(ANSWERED, answered).apply();
                if (rate) {
                    AppRate.this.activity.startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse("market://details?id=" + AppRate.this.activity.getPackageName())));
                }
                dialog.dismiss();
            }
        });
    }
}
