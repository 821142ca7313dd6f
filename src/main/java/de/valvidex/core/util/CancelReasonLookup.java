/*
 * Holds process-wide lists of cancel reasons, one per category plus a current and a contextual
 * list. They live in public static fields that other code fills and reads, and a reason can be
 * looked up in any such list by its code.
 */
package de.valvidex.core.util;

import android.text.TextUtils;

import de.valvidex.core.data.rest.IDnowCancelReason;

import java.util.ArrayList;

public class CancelReasonLookup {
    public static ArrayList<IDnowCancelReason> genericCancelReasons;
    public static ArrayList<IDnowCancelReason> ocrCancelReasons;
    public static ArrayList<IDnowCancelReason> securityCancelReasons;
    public static ArrayList<IDnowCancelReason> livenessCancelReasons;
    public static ArrayList<IDnowCancelReason> utilityBillCancelReasons;
    public static ArrayList<IDnowCancelReason> nfcCancelReasons;
    public static ArrayList<IDnowCancelReason> esigningCancelReasons;
    public static ArrayList<IDnowCancelReason> bankTransferCancelReasons;
    public static ArrayList<IDnowCancelReason> otpAuthCancelReasons;
    public static ArrayList<IDnowCancelReason> contextualCancelReasons;
    public static ArrayList<IDnowCancelReason> currentCancelReasons;

    /**
     * Scans the list in order and returns the first entry whose non-empty code equals code. It
     * returns null when the list is null or nothing matches. Entries with a null or empty code are
     * skipped, so an empty code never matches, and a null code also yields null because
     * equals(null) is false.
     */
    public static IDnowCancelReason findByCode(ArrayList<IDnowCancelReason> cancelReasons, String code) {
        if(cancelReasons == null) {
            return null;
        }

        for (int i = 0; i < cancelReasons.size(); i++) {
            IDnowCancelReason cancelReason = cancelReasons.get(i);
            if (!TextUtils.isEmpty(cancelReason.getCode()) && cancelReason.getCode().equals(code)) {
                return cancelReason;
            }
        }
        return null;
    }
}
