/*
 * Declares no methods, so implementing it adds only a type tag.
 */
package de.valvidex.core.network;

public interface NetworkMarker {
}
