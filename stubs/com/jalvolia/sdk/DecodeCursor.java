// Stand-in for the vendor face-liveness SDK's internal class DecodeCursor: the state of a pairwise table-cipher string decoder.
package com.jalvolia.sdk;

final class DecodeCursor {
    char first;
    char second;
    int firstRow;
    int firstColumn;
    int secondRow;
    int secondColumn;
    int position;
    char charA;
    char charB;
    int posA;
    int posB;
    int offA;
    int offB;
    int index;
}
