/*
 * Models a load as a sealed state whose data field survives every transition, so a reload
 * (toLoading) or an error (toError) can keep showing what was already loaded. Empty states carry
 * neither data nor the more-flag. Loading and Success carry both, and Error adds a message with
 * recoverable and handled flags but always sets hasMore false. Member functions turn one state
 * into another, and the companion functions do the same for Java, taking mask-selected defaults
 * from the previous state. Failure and Loaded are subclasses, so every is Error or is Success
 * check also matches them.
 */
package app.services.reachability

/**
 * The state of a value being loaded: nothing yet, loading, loaded, or failed. Every state may
 * carry data, so a reload or an error can keep what was shown before.
 *
 * The constructors and companion functions that end in `mask: Int` (and `marker`) are the Java
 * forms of the Kotlin default arguments: a set bit i of the mask means parameter i takes its
 * default.
 */
sealed class Resource<T>(data: T?, val hasMore: Boolean) : ResourceData<T>(data) {

    /** No data yet. Empty, Idle, Uninitialized and NotLoaded are the same state. */
    open class EmptyResource<T> : Resource<T>(null, false)
    /**
     * Four marker subclasses of one empty state; withData turns any of them into a plain
     * EmptyResource.
     */
    class Empty<T> : EmptyResource<T>()
    class Idle<T> : EmptyResource<T>()
    class Uninitialized<T> : EmptyResource<T>()
    class NotLoaded<T> : EmptyResource<T>()

    class Loading<T>(data: T? = null, hasMore: Boolean = false) : Resource<T>(data, hasMore) {
        /**
         * Example: mask 1 gives null data and keeps hasMore; mask 2 keeps data and forces hasMore
         * false; mask 3 gives null data and false.
         */
        constructor(data: T?, hasMore: Boolean, mask: Int) :
            this(if (mask and 1 != 0) null else data, mask and 2 == 0 && hasMore)
    }

    /** Loaded is the same state. */
    open class Success<T>(data: T, hasMore: Boolean = false) : Resource<T>(data, hasMore) {
        /**
         * Data has no default, so only bit 2 is read: when it is set, hasMore becomes false.
         */
        constructor(data: T, hasMore: Boolean, mask: Int) : this(data, mask and 2 == 0 && hasMore)
    }

    class Loaded<T>(data: T, hasMore: Boolean = false) : Success<T>(data, hasMore) {
        constructor(data: T, hasMore: Boolean, mask: Int) : this(data, mask and 2 == 0 && hasMore)
    }

    /** Failure is the same state. */
    open class Error<T>(
        val message: String,
        val recoverable: Boolean = false,
        data: T? = null,
        val handled: Boolean = false
    ) : Resource<T>(data, false) {
        /**
         * Bit 1 (message) is not read because message has no default; bit 2 clears recoverable,
         * bit 4 nulls data, bit 8 clears handled, so mask 6 keeps only message and handled.
         */
        constructor(message: String, recoverable: Boolean, data: T?, handled: Boolean, mask: Int) :
            this(message, mask and 2 == 0 && recoverable, if (mask and 4 != 0) null else data,
                mask and 8 == 0 && handled)

        /**
         * Null unless it is set after construction, as withError and withData do; toError does not
         * carry it over.
         */
        var serviceId: String? = null

        /** The same error under another message, keeping its data and service id. */
        fun withError(message: String, serviceId: String?): Error<T> =
            Error(message, recoverable, data, handled).also { it.serviceId = serviceId }
    }

    /**
     * Being an Error, a Failure goes through the is Error branch of withData and comes back as a
     * plain Error.
     */
    class Failure<T>(message: String, recoverable: Boolean = false, data: T? = null, handled: Boolean = false) :
        Error<T>(message, recoverable, data, handled) {
        constructor(message: String, recoverable: Boolean, data: T?, handled: Boolean, mask: Int) :
            this(message, mask and 2 == 0 && recoverable, if (mask and 4 != 0) null else data,
                mask and 8 == 0 && handled)
    }

    fun data(): T? = data

    fun getData(): T? = data

    /**
     * True only for Loading; an Error or a Success that holds data is not loading.
     */
    val isLoading: Boolean
        get() = this is Loading

    /** This state with other data. */
    @Suppress("UNCHECKED_CAST")
    fun <R> withData(data: R?): Resource<R> = when (this) {
        is EmptyResource -> EmptyResource()
        is Loading -> Loading(data, hasMore)
        is Success -> Success(data as R, hasMore)
        is Error -> Error<R>(message, recoverable, data, handled).also { it.serviceId = serviceId }
    }

    fun <R> mapData(data: R?): Resource<R> = withData(data)

    /**
     * hasMore defaults to false rather than to this state's own flag, so a reload clears it unless
     * a value is passed.
     */
    fun toLoading(data: T? = this.data, hasMore: Boolean = false): Loading<T> = Loading(data, hasMore)

    fun toSuccess(data: T, hasMore: Boolean = false): Success<T> = Success(data, hasMore)

    fun toError(message: String, recoverable: Boolean = false, data: T? = this.data, handled: Boolean = false): Error<T> =
        Error(message, recoverable, data, handled)

    companion object {
        @JvmStatic
        fun <T> loading(previous: Resource<T>, data: T? = previous.data, hasMore: Boolean = false): Loading<T> =
            previous.toLoading(data, hasMore)

        // Here bit 1 takes previous.data instead of null, matching the default of the data
        // parameter above; bit 2 forces hasMore false.
        @JvmStatic
        fun <T> loading(previous: Resource<T>, data: T?, hasMore: Boolean, mask: Int, marker: Any?): Loading<T> =
            previous.toLoading(if (mask and 1 != 0) previous.data else data, mask and 2 == 0 && hasMore)

        @JvmStatic
        fun <T> toLoading(previous: Resource<T>, data: T?, hasMore: Boolean, mask: Int, marker: Any?): Loading<T> =
            loading(previous, data, hasMore, mask, marker)

        @JvmStatic
        fun <T> toSuccess(previous: Resource<T>, data: T, hasMore: Boolean, mask: Int, marker: Any?): Success<T> =
            previous.toSuccess(data, mask and 2 == 0 && hasMore)

        @JvmStatic
        fun <T> success(previous: Resource<T>, data: T, hasMore: Boolean, mask: Int, marker: Any?): Success<T> =
            toSuccess(previous, data, hasMore, mask, marker)

        // Bit 4 falls back to previous.data, not null, so the error keeps what was shown; the
        // resulting Error starts with no serviceId.
        @JvmStatic
        fun <T> toError(previous: Resource<T>, message: String, recoverable: Boolean, data: T?, handled: Boolean,
                        mask: Int, marker: Any?): Error<T> =
            previous.toError(message, mask and 2 == 0 && recoverable, if (mask and 4 != 0) previous.data else data,
                mask and 8 == 0 && handled)

        @JvmStatic
        fun <T> copy(previous: Resource<T>, message: String, recoverable: Boolean, data: T?, handled: Boolean,
                     mask: Int, marker: Any?): Error<T> = toError(previous, message, recoverable, data, handled, mask, marker)

        @JvmStatic
        fun <T> withErrorKeepPrevious(previous: Resource<T>, message: String, recoverable: Boolean, data: T?,
                                      handled: Boolean, mask: Int, marker: Any?): Error<T> =
            toError(previous, message, recoverable, data, handled, mask, marker)

        // Like toError but builds a Failure; previous is read only when bit 4 asks for its data.
        @JvmStatic
        fun <T> toFailure(previous: Resource<T>, message: String, recoverable: Boolean, data: T?, handled: Boolean,
                          mask: Int, marker: Any?): Failure<T> =
            Failure(message, mask and 2 == 0 && recoverable, if (mask and 4 != 0) previous.data else data,
                mask and 8 == 0 && handled)
    }
}
