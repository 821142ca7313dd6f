// Stand-in for the vendor face-liveness SDK's internal class IndexCursor: position and length of a decoder run.
package com.jalvolia.sdk;

final class IndexCursor {
    int position;
    int length;
}
