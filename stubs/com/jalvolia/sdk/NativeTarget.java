// Stand-in for the vendor face-liveness SDK's internal class NativeTarget: a class token passed to the native registration.
package com.jalvolia.sdk;

final class NativeTarget {
}
