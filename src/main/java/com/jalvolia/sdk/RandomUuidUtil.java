package com.jalvolia.sdk;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.util.Random;
import java.util.UUID;

/**
 * Utilities for generating random UUIDs with characters embedded in them at random places,
 * and for checking the network type.
 */
final class RandomUuidUtil {
    public RandomUuidUtil() {}

    /**
     * Generates a random UUID string with the first two characters of the given string embedded in it.
     * The second character of the result holds the position of the first embedded character.
     */
    public static String embedCharsInUuid(String chars) {
        Random random = new Random();
        // The index is 2 to 9, a single digit, so writing it over character 1 keeps the length at
        // 32.
        int embedIndex1 = random.nextInt(8) + 2;

        String ftUuid = UUID.randomUUID().toString().replace("-", "");
        ftUuid = ftUuid.substring(0, 1) + embedIndex1 + ftUuid.substring(2);
        // The second position mirrors the first from the end: 31 − embedIndex1, which gives 22 to
        // 29, so 4 gives 27. It can never be position 1 or embedIndex1.
        int embedIndex2 = (ftUuid.length() - 1) - embedIndex1;
        // chars must hold at least two characters.
        ftUuid = ftUuid.substring(0, embedIndex1) + chars.charAt(0) + ftUuid.substring(embedIndex1 + 1);
        return ftUuid.substring(0, embedIndex2) + chars.charAt(1) + ftUuid.substring(embedIndex2 + 1);
    }

    /**
     * Returns true if the device is connected to a WiFi network.
     */
    public static boolean isOnWifi(Context context) {
        boolean connected = false, wifi = false;

        ConnectivityManager connMgr = (ConnectivityManager)context.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();

        // Without an active network the result is false.
        if (networkInfo != null) {
            wifi = networkInfo.getType() == ConnectivityManager.TYPE_WIFI;
            connected = networkInfo.isConnected();
        }

        return wifi && connected;
    }

    /**
     * Generates a random UUID string with the given string embedded at a random position.
     * The second character of the result holds that position.
     */
    public static String embedInRandomUuid(String str) {
        Random random = new Random();
        int embedIndex1 = random.nextInt(8) + 2;

        String ftUuid = UUID.randomUUID().toString().replace("-", "");
        ftUuid = ftUuid.substring(0, 1) + embedIndex1 + ftUuid.substring(2);
        // str replaces a single character, so the result is 31 + str.length() long. For example,
        // index 5 with "abc" fills positions 5 to 7.
        return ftUuid.substring(0, embedIndex1) + str + ftUuid.substring(embedIndex1 + 1);
    }
}
