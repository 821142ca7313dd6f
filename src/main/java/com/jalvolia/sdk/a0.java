package com.jalvolia.sdk;

public final class a0 {
    public static int a(int x, int k, int acc, int c) {
        return x * k + acc + c;
    }
}
