// Stand-in for the vendor face-liveness SDK's internal interface CodeResolver: maps a name or a value read by a KeyReader to a code.
package com.jalvolia.sdk;

import java.io.IOException;

interface CodeResolver {
    int codeForName(KeyReader reader) throws IOException;

    int codeForValue(KeyReader reader) throws IOException;
}
