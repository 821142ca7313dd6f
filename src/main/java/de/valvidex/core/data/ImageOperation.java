/*
 * Marker interface with no methods; SessionData casts it to ImageProcessor before use.
 */
package de.valvidex.core.data;

public interface ImageOperation {
}
