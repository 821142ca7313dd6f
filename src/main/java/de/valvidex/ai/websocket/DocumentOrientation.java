package de.valvidex.ai.websocket;

public enum DocumentOrientation {
    UP,
    DOWN
}
