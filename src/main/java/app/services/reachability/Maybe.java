/*
 * A final holder whose value may be null; of always makes a new holder, even for null, rather than
 * returning EMPTY.
 */
package app.services.reachability;

/**
 * A value that may be missing, in a form an Rx stream can carry (streams carry no nulls).
 */
public final class Maybe<T> {
    public static final Maybe EMPTY = new Maybe<>(null);

    public final T value;

    private Maybe(T value) {
        this.value = value;
    }

    public static <T> Maybe<T> of(T value) {
        return new Maybe<>(value);
    }
}
