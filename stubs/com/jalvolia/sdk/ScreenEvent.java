// Stand-in for the vendor face-liveness SDK's internal enum ScreenEvent: screens reported to analytics.
package com.jalvolia.sdk;

enum ScreenEvent {
    RETRY_GET_READY,
    RETRY_SIDE_BY_SIDE
}
