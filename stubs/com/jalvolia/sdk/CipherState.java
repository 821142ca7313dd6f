// Stand-in for the vendor face-liveness SDK's internal class CipherState: the state of an obfuscated string decoder.
package com.jalvolia.sdk;

final class CipherState {
    char first;
    char second;
    int rowA;
    int rowB;
    int columnA;
    int columnB;
    int index;
    int position;
    int seed;
}
