// Stand-in for the vendor face-liveness SDK's internal enum AnalyticsMode: the screen mode reported with analytics.
package com.jalvolia.sdk;

enum AnalyticsMode {
    GET_READY_RETRY,
    SIDE_BY_SIDE_RETRY
}
