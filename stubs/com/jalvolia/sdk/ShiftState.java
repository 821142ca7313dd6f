// Stand-in for the vendor face-liveness SDK's internal class ShiftState: the state of a shifting string decoder.
package com.jalvolia.sdk;

final class ShiftState {
    int index;
    int shift;
    int current;
}
