// Stand-in for the vendor face-liveness SDK's internal class Tracker (SessionRecord holds one and calls nothing on it).
package com.jalvolia.sdk;

final class Tracker {
}
