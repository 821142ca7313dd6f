// Stand-in for the vendor 3-D liveness SDK's session status.
package com.jalvolia.sdk;

public enum JalvoLiaSessionStatus {
    SESSION_COMPLETED_SUCCESSFULLY,
    USER_CANCELLED,
    INITIALIZATION_NOT_COMPLETED
}
