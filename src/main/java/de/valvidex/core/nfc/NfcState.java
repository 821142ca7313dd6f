package de.valvidex.core.nfc;

/**
 * Holds the most recent status of the NFC chip reader.
 */
public class NfcState
{
    public static String status;
}
