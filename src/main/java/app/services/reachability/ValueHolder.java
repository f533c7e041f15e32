/*
 * A plain mutable box, null until set, so one callback can leave a value for another.
 */
package app.services.reachability;

/**
 * The value a SAX start listener made, for the end listener of the same element to complete.
 */
public class ValueHolder<T> {
    public T value;
}
