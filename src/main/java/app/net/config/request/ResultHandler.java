package app.net.config.request;

/**
 * An observer of request results, kept in {@link RequestRegistry#getObservers()}.
 */
public interface ResultHandler {
}
