package de.valvidex.core.nfc;

/**
 * Holds the base URL of the NFC chip-reading service.
 */
public class NfcState
{
    /**
     * Shared by the whole process and null until some code assigns it.
     */
    public static String readIdBaseUrl;
}
