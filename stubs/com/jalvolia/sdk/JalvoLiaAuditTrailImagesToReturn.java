// Stand-in for the vendor 3-D liveness SDK's audit-trail image count.
package com.jalvolia.sdk;

public enum JalvoLiaAuditTrailImagesToReturn {
    ONE,
    UP_TO_SIX
}
