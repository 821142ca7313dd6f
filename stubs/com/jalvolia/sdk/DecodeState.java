// Stand-in for the vendor face-liveness SDK's internal class DecodeState: the loop index of an obfuscated string decoder.
package com.jalvolia.sdk;

final class DecodeState {
    int index;
}
