package com.jalvolia.sdk;

public final class c0 {
    public static StringBuilder a(String s) {
        return new StringBuilder().append(s);
    }
}
