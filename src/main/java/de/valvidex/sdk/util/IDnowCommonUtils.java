/*
 * Static helpers for the SDK: showing and hiding the soft keyboard, checking and splitting
 * transaction numbers, querying the network and screen, and building a StartBodyClientInfo.
 * getClientInfo ties most of them together: it calls getConnectionType, which relies on
 * getNetworkInfo, and combines the result with locale, display, package and device data. No method
 * keeps state; each reads what it needs from the passed Context.
 */
package de.valvidex.sdk.util;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.view.Display;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import de.valvidex.core.util.EmptyCheckUtils;
import de.valvidex.sdk.IDnowSDK;

public class IDnowCommonUtils {
    /**
     * Matches runs of characters other than ASCII letters, digits and hyphen;
     * transactionNumberInvalid strips these to see whether anything usable is left.
     */
    private static final String NON_TRANSACTION_NUMBER_CHARS = "[^a-zA-Z0-9-]+";
    /**
     * Put in front of the host package's version name in getClientInfo, so a version name 2.1
     * yields "ANDROIDSDK,2.1".
     */
    public static final String PLATFORM = "ANDROIDSDK,";


    /**
     * @hide
     */
    public static void showKeyBoard(Context context, View view) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // SHOW_IMPLICIT makes this an implicit request, so the system may hide the keyboard again
        // on its own.
        imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
    }

    /**
     * @hide
     */
    public static void hideKeyBoard(Context context, View view) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Hiding goes through the view's window token, so the view must be attached to a window;
        // flag 0 adds no extra hide conditions.
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    public static boolean transactionNumberInvalid(String transactionNumber) {
        if (EmptyCheckUtils.isNullOrEmpty(transactionNumber)) {
            return true;
        }

        // Only null, empty, or strings made purely of other characters are rejected: "ab 12"
        // cleans to "ab12" and passes, "## !" cleans to "" and fails, and "---" passes because
        // hyphens are kept.
        return transactionNumber.replaceAll(NON_TRANSACTION_NUMBER_CHARS, "").isEmpty();
    }

    public static String getPrefix(String transactionNumber) {
        // The prefix is the text before the first hyphen: "AB-123-X" gives "AB", "123" with no
        // hyphen gives "", and "-123" also gives "".
        int hyphenIndex = transactionNumber.indexOf("-");
        String prefix = hyphenIndex < 0 ? "" : transactionNumber.substring(0, hyphenIndex);
        if (!EmptyCheckUtils.isNotNull(prefix)) {
            prefix = "";
        }
        return prefix;
    }

    public static NetworkInfo getNetworkInfo(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = null;
        if (cm != null) {
            // There may be no active network, so callers can get null and must handle it.
            info = cm.getActiveNetworkInfo();
        }
        return info;
    }

    public static boolean isNetworkAvailable(Context context) {
        NetworkInfo info = getNetworkInfo(context);
        // Available means an active network that is also connected, not one that is merely
        // connecting.
        return info != null && info.isConnected();
    }

    public static String getConnectionType(Context context) {
        // This default is kept when there is no connection, when the type is neither WiFi nor
        // mobile, or when the mobile subtype matches none of the cases below; every result is a
        // readable constant name, not its numeric value.
        String type = "TelephonyManager.NETWORK_TYPE_UNKNOWN";

        NetworkInfo info = getNetworkInfo(context);
        if (info != null && info.isConnected()) {
            int nType = info.getType();
            int nSubType = info.getSubtype();
            if (nType == ConnectivityManager.TYPE_WIFI) {
                type = "ConnectivityManager.TYPE_WIFI";
            } else if (nType == ConnectivityManager.TYPE_MOBILE) {
                switch (nSubType) {
                    case TelephonyManager.NETWORK_TYPE_1xRTT:
                        type = "TelephonyManager.NETWORK_TYPE_1xRTT";
                        break;
                    case TelephonyManager.NETWORK_TYPE_CDMA:
                        type = "TelephonyManager.NETWORK_TYPE_CDMA";
                        break;
                    case TelephonyManager.NETWORK_TYPE_EDGE:
                        type = "TelephonyManager.NETWORK_TYPE_EDGE";
                        break;
                    case TelephonyManager.NETWORK_TYPE_EVDO_0:
                        type = "TelephonyManager.NETWORK_TYPE_EVDO_0";
                        break;
                    case TelephonyManager.NETWORK_TYPE_EVDO_A:
                        type = "TelephonyManager.NETWORK_TYPE_EVDO_A";
                        break;
                    case TelephonyManager.NETWORK_TYPE_GPRS:
                        type = "TelephonyManager.NETWORK_TYPE_GPRS";
                        break;
                    case TelephonyManager.NETWORK_TYPE_HSDPA:
                        type = "TelephonyManager.NETWORK_TYPE_HSDPA";
                        break;
                    case TelephonyManager.NETWORK_TYPE_HSPA:
                        type = "TelephonyManager.NETWORK_TYPE_HSPA";
                        break;
                    case TelephonyManager.NETWORK_TYPE_HSUPA:
                        type = "TelephonyManager.NETWORK_TYPE_HSUPA";
                        break;
                    case TelephonyManager.NETWORK_TYPE_UMTS:
                        type = "TelephonyManager.NETWORK_TYPE_UMTS";
                        break;
                    case TelephonyManager.NETWORK_TYPE_IDEN: type = "TelephonyManager.NETWORK_TYPE_IDEN"; break;
                    case TelephonyManager.NETWORK_TYPE_EVDO_B: type = "TelephonyManager.NETWORK_TYPE_EVDO_B"; break;
                    case TelephonyManager.NETWORK_TYPE_LTE: type = "TelephonyManager.NETWORK_TYPE_LTE"; break;
                    case TelephonyManager.NETWORK_TYPE_EHRPD: type = "TelephonyManager.NETWORK_TYPE_EHRPD"; break;
                    case TelephonyManager.NETWORK_TYPE_HSPAP: type = "TelephonyManager.NETWORK_TYPE_HSPAP"; break;
                }
            }
        }
        return type;
    }

    /**
     * Adding 0.5 before the int cast rounds to the nearest pixel instead of truncating: 3 dp at
     * density 1.5 gives 4.5 + 0.5 = 5.0, so 5 px rather than 4.
     */
    public static int dpToPx(final Context context, int dp) {
        // Get the screen's density scale
        final float scale = context.getResources().getDisplayMetrics().density;
        // Convert the dps to pixels, based on density scale
        return (int) (dp * scale + 0.5f);
    }


    public static StartBodyClientInfo getClientInfo(Context context){
        //language
        String language = IDnowSDK.language;
        // An empty SDK language setting falls back to the device locale's language code, for
        // example "de" for the locale de_DE.
        if(language.isEmpty()){
            language = context.getResources().getConfiguration().locale.getLanguage();
        }
        //locale
        String locale = context.getResources().getConfiguration().locale.toString();

        //Display
        Display d = ((Activity)context).getWindowManager().getDefaultDisplay();
        // The context must be an Activity, since the display is taken from its window manager;
        // getSize then fills p with the display's width and height in pixels.
        Point p = new Point();
        d.getSize(p);

        String screenWidth = String.valueOf(p.x);
        String screenHeight = String.valueOf(p.y);

        //SDK version
        String sdkVersion="";
        try {
            // The version name comes from the package the Context belongs to; if the lookup fails,
            // the version stays an empty string and the rest of the info is still built.
            sdkVersion = PLATFORM+context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        //flash
        boolean flash = context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH);


        //connectiontype
        String connectionType = getConnectionType(context);

        //android version
        String androidVersion = String.valueOf(Build.VERSION.SDK_INT);

        //model
        String model = Build.MODEL;


        // Arguments are positional, so their order must match the StartBodyClientInfo constructor;
        // four of its string fields are sent empty.
        StartBodyClientInfo clientInfo = new StartBodyClientInfo(language,locale, screenWidth, screenHeight, sdkVersion, "","","","",flash, connectionType, androidVersion, model);
        return clientInfo;
    }

}
