// Stand-in for the vendor face-liveness SDK's internal class SdkFlags.
package com.jalvolia.sdk;

final class SdkFlags {
    static boolean throttleDisabled;
}
