package de.valvidex.ai.websocket.otpauth;

public enum OtpAuthResult {
    OTP_DONE,
    OTP_FAILED,
    OTP_MAX_TRIES,
    RESEND_DONE,
    RESEND_FAILED,
    RESEND_MAX_TRIES
}
