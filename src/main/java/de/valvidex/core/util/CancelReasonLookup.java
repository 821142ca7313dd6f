package de.valvidex.core.util;

import android.text.TextUtils;

import de.valvidex.core.data.rest.IDnowCancelReason;

import java.util.ArrayList;

public class CancelReasonLookup {
    public static ArrayList<IDnowCancelReason> cancelReasonsPrimary;
    public static ArrayList<IDnowCancelReason> cancelReasonsSecondary;
    public static ArrayList<IDnowCancelReason> cancelReasonsTertiary;
    public static ArrayList<IDnowCancelReason> cancelReasonsQuaternary;
    public static ArrayList<IDnowCancelReason> cancelReasonsQuinary;
    public static ArrayList<IDnowCancelReason> cancelReasonsSenary;
    public static ArrayList<IDnowCancelReason> cancelReasonsSeptenary;
    public static ArrayList<IDnowCancelReason> cancelReasonsOctonary;
    public static ArrayList<IDnowCancelReason> cancelReasonsNonary;
    public static ArrayList<IDnowCancelReason> cancelReasonsDenary;
    public static ArrayList<IDnowCancelReason> cancelReasonsUndenary;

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
