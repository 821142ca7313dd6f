/*
 * Forwards analytics calls to the shared Insights instance: lifecycle starts and stops, single
 * events, timed events and events carrying a message. Every call first checks the shared enabled
 * flag, so nothing is sent until some other code sets it to true. An IllegalStateException from
 * Insights is caught and dropped, so an analytics failure never reaches the caller. Event calls
 * also skip null or empty names. The two lookup methods map a SessionState to the fixed
 * cancel-button and screen labels used as event names, and give an empty string for null or
 * unlisted states.
 */
package de.valvidex.core.util;

import android.app.Activity;
import android.text.TextUtils;

import de.valvidex.ai.websocket.SessionState;
import de.valvidex.insights.Insights;

import java.util.HashMap;
import java.util.concurrent.atomic.AtomicBoolean;

public class Analytics {
    /**
     * Global on/off switch read by every forwarding method; it is an AtomicBoolean, so a change
     * made on one thread is seen by calls on other threads.
     */
    public static AtomicBoolean enabled = new AtomicBoolean(false);
    public static boolean initialized = false;

    /**
     * Does nothing while disabled; otherwise hands the activity to Insights so it can track the
     * start.
     */
    public static void onActivityStart(Activity appCompatActivity) {
        if (enabled.get()) {
            try{
                Insights.sharedInstance().onStart(appCompatActivity);
            }catch(IllegalStateException ex){

            }
        }
    }

    public static void recordEvent(String s) {
        // TextUtils.isEmpty treats both null and "" as empty, so neither is recorded.
        if (enabled.get() && !TextUtils.isEmpty(s)) {
            try {
                Insights.sharedInstance().events().recordEvent(s);
            } catch (IllegalStateException ex) {
            }
        }
    }

    /**
     * Starts a named timed event; endEvent with the same name closes it.
     */
    public static void startEvent(String s) {
        if (enabled.get() && !TextUtils.isEmpty(s)) {
            try {
                Insights.sharedInstance().events().startEvent(s);
            } catch (IllegalStateException ex) {
            }
        }
    }

    public static void onStop() {
        if (enabled.get()) {
            try {
                Insights.sharedInstance().onStop();
            } catch (IllegalStateException ex) {
            }
        }
    }

    /**
     * The name must match the one passed to startEvent for Insights to pair the two calls.
     */
    public static void endEvent(String s) {
        if (enabled.get() && !TextUtils.isEmpty(s)) {
            try {
                Insights.sharedInstance().events().endEvent(s);
            } catch (IllegalStateException ex) {
            }
        }
    }

    public static void recordEventWithMessage(String s, String message) {
        if (enabled.get() && !TextUtils.isEmpty(s)) {
            // The message is stored under the key "message" even when it is null; only the event
            // name is checked.
            HashMap<String, Object> params = new HashMap<String, Object>();
            params.put("message", message);
            try {
                Insights.sharedInstance().events().recordEvent(s, params);
            } catch (IllegalStateException ex) {
            }
        }
    }

    /**
     * Label for the cancel button on the given screen; for example SHOW_BACK_OCR_INSTRUCTION gives
     * "Back_ocr_Cancel button", and states not listed give "".
     */
    public static String getCancelButtonLabel(SessionState state) {
        if(state == null)
            return "";
        switch (state) {
            case SHOW_FRONT_OCR_INSTRUCTION:
                return "Front_ocr_Cancel button";
            case SHOW_BACK_OCR_INSTRUCTION:
                return "Back_ocr_Cancel button";
            case SHOW_FRONT_SECURITY_INSTRUCTION:
                return "SF_Cancel button";
            case SHOW_DOCUMENT_INSTRUCTION:
                return "Additional_Document_Instruction_Cancel button";
            case ADDITIONAL_DOCUMENT_IMAGE_CAPTURE:
                return "Additional_Document_Cancel button";
            case DOCUMENT_IMAGE_CONFIRMATION:
                return "Additional_Document_Image_Preview _Cancel button";
            default:
                return "";
        }
    }

    /**
     * Screen label for a state; the segmentation and security-feature states also depend on
     * stepIndex.
     */
    public static String getScreenName(SessionState state, int stepIndex) {
        if(state == null)
            return "";
        switch (state) {
            case SHOW_FRONT_OCR_INSTRUCTION:
                return "TS_Front OCR instruction Screen";
            case SHOW_BACK_OCR_INSTRUCTION:
                return "TS_Back OCR instruction Screen";
            case SHOW_FRONT_SECURITY_INSTRUCTION:
                return "TS_SF instruction Screen";
            case SHOW_DOCUMENT_INSTRUCTION:
                return "Additional_Document_Instruction screen shown";
            case ADDITIONAL_DOCUMENT_IMAGE_CAPTURE:
                return "TS_Additional_Document screen";
            case DOCUMENT_IMAGE_CONFIRMATION:
                return "TS_Additional_Document_Image Preview  screen";
            case FRONT_SEGMENTATION:
            case BACK_SEGMENTATION:
                // Step 0 is capture and step 1 is review; any other step falls through to the
                // security-feature case below.
                if(stepIndex == 0) {
                    return "TS_Manual_OCR capture Screen";
                }else if(stepIndex == 1){
                    return "TS_Manual_OCR Image review Screen";
                }
            case FRONT_SECURITY_FEATURE:
            case BACK_SECURITY_FEATURE:
                // Reached by all four segmentation and security-feature states, so for example
                // BACK_SEGMENTATION with step 3 also returns the verifying-results label, and any
                // other step falls through to "".
                if(stepIndex == 3){
                    return "TS_Security feature verifying results screen";
                }
            default:
                return "";
        }
    }

}
