// Stand-in for the vendor face-liveness SDK's internal enum SessionState: the capture session's state.
package com.jalvolia.sdk;

enum SessionState {
    INITIALIZED,
    STARTED,
    ENDED;

    static boolean sideBySideRetry;
}
