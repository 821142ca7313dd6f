/*
 * Process-wide mutable holders for the JalvoLia license key and product id, which stay null until
 * assigned.
 */
package de.valvidex.core.jalvolia;

public class JalvoLiaStrings {
    public static String licenseKey;
    public static String productId;
}
