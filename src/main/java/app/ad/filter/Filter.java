/*
 * Abstract predicate deciding whether a value of type T passes.
 */
package app.ad.filter;

public abstract class Filter<T> {

    public abstract boolean test(T t);
}
