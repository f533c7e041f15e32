/*
 * Shared, stateless Rx consumer that prints a received Throwable's stack trace.
 */
package app.reader.subscribe;

public final class StackTracePrinter<T> implements io.reactivex.functions.Consumer {
    public static final StackTracePrinter INSTANCE = new StackTracePrinter<>();

    @Override
    public void accept(Object throwable) {
        ((Throwable) throwable).printStackTrace();
    }
}
