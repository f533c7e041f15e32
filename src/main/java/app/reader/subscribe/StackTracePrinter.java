package app.reader.subscribe;

public final class StackTracePrinter<T> implements r1.c.d0.e {
    public static final StackTracePrinter INSTANCE = new StackTracePrinter<>();

    /**
     * Only prints the stack trace. A non-Throwable argument fails the cast.
     */
    @Override
    public void accept(Object throwable) {
        ((Throwable) throwable).printStackTrace();
    }
}
