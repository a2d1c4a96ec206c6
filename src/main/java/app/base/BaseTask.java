package app.base;

/**
 * Base of the SDK's one-shot background jobs.
 */
public abstract class BaseTask {
}
