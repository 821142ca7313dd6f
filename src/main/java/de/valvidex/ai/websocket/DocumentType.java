package de.valvidex.ai.websocket;

public enum DocumentType {
    PASSPORT,
    IDCARD,
    DRIVERS_LICENSE,
    RESIDENCE_PERMIT,
    IDCARD_PAPER,
    DRIVERS_LICENSE_PAPER,
    RESIDENCE_PERMIT_PAPER
}
