// Stand-in for the vendor face-liveness SDK's internal enum AnalyticsEvent: analytics events.
package com.jalvolia.sdk;

enum AnalyticsEvent {
    F2F_ERROR,
    GET_READY_IM_READY_PRESSED_RETRY,
    GET_READY_IM_READY_SHOWN_AND_READY_RETRY,
    ID_SCAN_BACK_CAMERA_TAKEPHOTO_API_ELAPSED_TIME
}
