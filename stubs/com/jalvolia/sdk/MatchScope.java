// Stand-in for the vendor face-liveness SDK's internal enum MatchScope: where a replayed frame sequence is looked for.
package com.jalvolia.sdk;

enum MatchScope {
    INTRA_SESSION,
    INTRA_JALVOLIA_SESSION,
    INTER_JALVOLIA_SESSION
}
