/*
 * Turns ReadID journey event names into analytics calls. Every event is recorded with a "ReadID "
 * prefix. Known names ending in _started or _finished also start or end a matching timed event, so
 * that step's duration can be measured. Document details go out as one event with parameters, and
 * only while analytics is enabled.
 */
package de.valvidex.core.nfc;

import android.text.TextUtils;

import de.valvidex.core.util.Analytics;
import de.valvidex.insights.Insights;

import java.util.HashMap;

/**
 * Records ReadID events for analytics.
 */
public class ReadIdTracker {

    // Static methods to track user journey events
    public static void trackReadIdEvent(String event) {
        // Recorded for every event, including names that match none of the branches below.
        Analytics.recordEvent("ReadID " + event);

        // Names are matched without regard to case, and each _started name and its _finished name
        // use the same timed event name.
        if (event.equalsIgnoreCase("document_selection_started")) {
            Analytics.startEvent("TS_ReadID document_Selection");
        }
        else if (event.equalsIgnoreCase("document_selection_finished")) {
            Analytics.endEvent("TS_ReadID document_Selection");
        }
        else if (event.equalsIgnoreCase("mrz_process_started")) {
            Analytics.startEvent("TS_ReadID mrz_Process");
        }
        else if (event.equalsIgnoreCase("mrz_process_finished")) {
            Analytics.endEvent("TS_ReadID mrz_Process");
        }
        else if (event.equalsIgnoreCase("nfc_process_started")) {
            Analytics.startEvent("TS_ReadID nfc_Process");
        }
        else if (event.equalsIgnoreCase("nfc_process_finished")) {
            Analytics.endEvent("TS_ReadID nfc_Process");
        }
        else if (event.equalsIgnoreCase("mrz_started")) {
            Analytics.startEvent("TS_ReadID mrz scan screen");
        }
        else if (event.equalsIgnoreCase("mrz_finished")) {
            Analytics.endEvent("TS_ReadID mrz scan screen");
        }
        else if (event.equalsIgnoreCase("mrz_result_started")) {
            Analytics.startEvent("TS_ReadID mrz_Result");
        }
        else if (event.equalsIgnoreCase("mrz_result_finished")) {
            Analytics.endEvent("TS_ReadID mrz_Result");
        }
        else if (event.equalsIgnoreCase("nfc_started")) {
            Analytics.startEvent("TS_ReadID nfc scan screen");
        }
        else if (event.equalsIgnoreCase("nfc_finished")) {
            Analytics.endEvent("TS_ReadID nfc scan screen");
        }
        else if (event.equalsIgnoreCase("nfc_read_process_started")) {
            Analytics.startEvent("TS_ReadID nfc_Read_Process");
        }
        else if (event.equalsIgnoreCase("nfc_read_process_finished")) {
            Analytics.endEvent("TS_ReadID nfc_Read_Process");
        }
        else if (event.equalsIgnoreCase("nfc_verification_started")) {
            Analytics.startEvent("TS_ReadID nfc_Verification");
        }
        else if (event.equalsIgnoreCase("nfc_verification_finished")) {
            Analytics.endEvent("TS_ReadID nfc_Verification");
        }
        else if (event.equalsIgnoreCase("nfc_result_started")) {
            Analytics.startEvent("TS_ReadID nfc_Result");
        }
        else if (event.equalsIgnoreCase("nfc_result_finished")) {
            Analytics.endEvent("TS_ReadID nfc_Result");
        }
    }

    public static void trackDocumentInfo(String documentType, String documentCode, String documentNumber,
                                         String issuingCountry, String birthday, String nfcChipSupported) {
        // Null arguments go into the map as null values, since HashMap allows them.
        HashMap<String, Object> parameters = new HashMap<>();
        parameters.put("documentType", documentType);
        parameters.put("documentCode", documentCode);
        parameters.put("documentNumber", documentNumber);
        parameters.put("issuingCountry", issuingCountry);
        parameters.put("birthday", birthday);
        parameters.put("NFCChipSupported", nfcChipSupported);
        // When analytics is disabled, the parameters are built but nothing is recorded.
        if (Analytics.enabled.get() && !TextUtils.isEmpty("ReadID Document Info")) {
            try {
                Insights.sharedInstance().events().recordEvent("ReadID Document Info", parameters);
            } catch (IllegalStateException e) {
                // Insights is not ready, the event is dropped
            }
        }
    }
}
