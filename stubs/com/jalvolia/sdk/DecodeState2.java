// Stand-in for the vendor face-liveness SDK's internal class DecodeState2: the register file of an obfuscated VM whose opcodes are not known, so every opcode is handed back unhandled.
package com.jalvolia.sdk;

final class DecodeState2 {
    final long firstSeed;
    final long secondSeed;
    int intRegister;
    int intValue;
    Object objectRegister;
    Object objectValue;

    DecodeState2(long firstSeed, long secondSeed) {
        this.firstSeed = firstSeed;
        this.secondSeed = secondSeed;
    }

    int execute(int opcode) {
        return opcode;
    }
}
