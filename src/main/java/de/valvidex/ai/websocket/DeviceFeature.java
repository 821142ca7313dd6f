package de.valvidex.ai.websocket;

public enum DeviceFeature {
    SECURITY_FEATURE_RECORDING,
    LIVENESS_RECORDING,
    OTP_AUTH,
    NFC
}
