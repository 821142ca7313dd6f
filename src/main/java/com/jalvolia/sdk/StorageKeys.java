/*
 * Holds two storage key strings as mutable static fields.
 */
package com.jalvolia.sdk;

final class StorageKeys {

  public static String dataKey = "data";

  public static String fcdKey = "fcd";

  public StorageKeys() {}
}
