/*
 * Three detection states, each tied to a fixed integer code and looked up by that code.
 */
package com.jalvolia.sdk;

enum DetectionStatus {
	NOT_RAN(0),
	NOT_DETECTED(1),
	DETECTED(2);

	public final int code;
	DetectionStatus(int code) {
		this.code = code;
	}

	public static DetectionStatus fromCode(int code) {
		for (DetectionStatus status : values()) {
			if (status.code == code) {
				return status;
			}
		}
		// Any code other than 0, 1 or 2 throws.
		throw new IllegalArgumentException();
	}
}
