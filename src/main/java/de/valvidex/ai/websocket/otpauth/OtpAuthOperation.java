package de.valvidex.ai.websocket.otpauth;

public enum OtpAuthOperation {
    OTP_CONFIRM,
    OTP_RESEND
}
