package de.valvidex.ai.websocket.core;

public interface DataPayload {
}
