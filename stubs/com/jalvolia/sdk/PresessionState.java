// Stand-in for the vendor face-liveness SDK's internal enum PresessionState: face-framing hints before the session starts.
package com.jalvolia.sdk;

enum PresessionState {
    NONE,
    FRAME_YOUR_FACE,
    WEARING_SUNGLASSES,
    BAD_POSE,
    TOO_BRIGHT,
    TOO_DARK,
    MAKING_FACE,
    HOLD_STEADY_3,
    HOLD_STEADY_2,
    HOLD_STEADY_1,
    MOVE_CLOSER,
    MOVE_AWAY
}
