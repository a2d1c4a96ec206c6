/*
 * Empty generic interface; implementing it adds no methods.
 */
package sdk.ads.internal.engine.logic.ad.report;

public interface CompletionListener<T> {
}
