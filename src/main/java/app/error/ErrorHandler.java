/*
 * Marker interface with no methods, implemented by ErrorListener.
 */
package app.error;

public interface ErrorHandler {
}
