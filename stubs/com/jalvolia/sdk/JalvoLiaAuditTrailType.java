// Stand-in for the vendor 3-D liveness SDK's audit-trail type.
package com.jalvolia.sdk;

public enum JalvoLiaAuditTrailType {
    DISABLED,
    HEIGHT_640,
    FULL_RESOLUTION
}
