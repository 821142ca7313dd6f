// Stand-in for the vendor face-liveness SDK's internal class SdkConfig.
package com.jalvolia.sdk;

final class SdkConfig {
    static boolean debugMode;
}
