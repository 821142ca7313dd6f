// Stand-in for the vendor face-liveness SDK's internal enum FeedbackKey: NFC feedback texts.
package com.jalvolia.sdk;

enum FeedbackKey {
    STARTING,
    SCANNING,
    WEAK_CONNECTION,
    DISABLED
}
