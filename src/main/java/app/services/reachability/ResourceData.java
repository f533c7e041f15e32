/*
 * Stores a Resource's data in one final field, set once at construction.
 */
package app.services.reachability;

/**
 * Holds the data of a {@link Resource} as a plain field: Java reads it as {@code resource.data},
 * Kotlin reads it nullable for any state and as the value itself after a smart cast to Success.
 */
public abstract class ResourceData<T> {
    public final T data;

    /**
     * Package-private, so only classes of this package, such as Resource, can extend it.
     */
    ResourceData(T data) {
        this.data = data;
    }
}
