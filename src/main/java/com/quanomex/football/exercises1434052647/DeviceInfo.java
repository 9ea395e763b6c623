/*
 * Returns an install id kept in private shared preferences. The first call stores a random UUID
 * string, and later calls read the same value back, so the id stays fixed across launches until
 * app data is cleared.
 */
package com.quanomex.football.exercises1434052647;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

/**
 * Identifies this installation: a random id made on the first call and kept after.
 */
public class DeviceInfo {

    private static final String PREFERENCES = "device_info";
    private static final String INSTALL_ID = "install_id";

    public String getInstallId(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
        String installId = preferences.getString(INSTALL_ID, null);

        if (installId == null) {
            installId = UUID.randomUUID().toString();
            preferences.edit().putString(INSTALL_ID, installId).apply();
        }
        return installId;
    }
}
