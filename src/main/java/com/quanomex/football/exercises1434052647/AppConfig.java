/*
 * Holds the ad setup that the activity reads: the network for banners, interstitials, exit and
 * startup ads, each network's ad unit id per slot, and the interstitial timeout. init() fills it
 * from resources and sends each key/value pair through setKey, which either sets the timeout or
 * calls setNetworkId. The page can later change ids through setNetworkId, and resolveNetwork lets
 * a network change only when the resource list names it.
 */
package com.quanomex.football.exercises1434052647;

import android.content.Context;

import java.util.Arrays;

/**
 * Ad networks and ad unit ids, read from the app's strings and arrays.
 */
public class AppConfig {

    public String
            bannerNetwork = "",
            interstitialNetwork = "",
            exitNetwork = "",
            startupNetwork = "";
    public String
            admobBannerId = "",
            admobInterstitialId = "",
            admobExitId = "",
            mopubBannerId = "",
            mopubInterstitialId = "",
            mopubExitId = "";
    public int interstitialTimeout = 0;

    /**
     * One comma-separated entry per ad kind. It stays empty until init runs, and until then
     * resolveNetwork always returns current.
     */
    private String[] availableNetworks = new String[0];

    public void init(Context context) {
        android.content.res.Resources resources = context.getResources();

        this.availableNetworks = resources.getStringArray(Resources.Arrays.available_ad_networks);
        this.bannerNetwork = context.getString(Resources.Strings.defaultBannerNetwork);
        this.interstitialNetwork = context.getString(Resources.Strings.defaultInterstitialNetwork);
        this.exitNetwork = context.getString(Resources.Strings.exitInterstitial);

        // startupNetwork stays empty unless the flag string is exactly "1"; it then copies the
        // default interstitial network.
        if (context.getString(Resources.Strings.activateEntryAds).equals("1")) {
            this.startupNetwork = this.interstitialNetwork;
        }

        String[] keys = resources.getStringArray(Resources.Arrays.ad_keys_0);
        String[] values = resources.getStringArray(Resources.Arrays.ad_values_0);

        // Keys and values are paired by position, so values must be at least as long as keys, or
        // this throws.
        for (int i = 0; i < keys.length; i++) {
            this.setKey(keys[i], values[i]);
        }
    }

    private void setKey(String key, String value) {
        if (key.equals("interstitialTimeout")) {
            this.interstitialTimeout = Integer.parseInt(value);
            return;
        }

        // Splits at the last underscore, so admob_1 gives network admob and index 1. A key without
        // an underscore, or with a suffix that is not a number, throws.
        int separator = key.lastIndexOf('_');
        this.setNetworkId(key.substring(0, separator), value, Integer.parseInt(key.substring(separator + 1)));
    }

    /**
     * Index 0 is the banner slot, 1 the interstitial and 2 the exit ad. An unknown network name or
     * index changes nothing.
     */
    public void setNetworkId(String networkName, String networkId, int index) {
        if (networkName.equals("admob")) {
            if (index == 0) {
                this.admobBannerId = networkId;
            } else if (index == 1) {
                this.admobInterstitialId = networkId;
            } else if (index == 2) {
                this.admobExitId = networkId;
            }
        } else if (networkName.equals("mopub")) {
            if (index == 0) {
                this.mopubBannerId = networkId;
            } else if (index == 1) {
                this.mopubInterstitialId = networkId;
            } else if (index == 2) {
                this.mopubExitId = networkId;
            }
        }
    }

    /**
     * The network when item kind (0 banners, 1 interstitials and exit ads) of available_ad_networks lists it, else current.
     */
    public String resolveNetwork(String network, int kind, String current) {
        // Names are matched exactly, so a space after a comma in the resource makes that name
        // unmatchable. With kind 0 and entry admob,mopub, mopub is returned; leadbolt returns
        // current.
        if (kind < this.availableNetworks.length
                && Arrays.asList(this.availableNetworks[kind].split(",")).contains(network)) {
            return network;
        }
        return current;
    }
}
