// Stand-in for the vendor face-liveness SDK's internal enum NfcErrorCode: NFC reading errors.
package com.jalvolia.sdk;

enum NfcErrorCode {
    ConnectionError,
    UnknownRetry,
    Unknown
}
