/*
 * Builds and shows a dialog with the given title and message and one OK button; its null listener
 * just lets the button close the dialog.
 */
package com.quanomex.football.exercises1434052647;

import android.app.AlertDialog;
import android.content.Context;

/**
 * Shows a simple alert with an OK button.
 */
public class AlertHelper {

    public static void showAlert(Context context, String title, String message) {
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }
}
