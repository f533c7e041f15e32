package app.catalog;

public final class ErrorFlagConsumer<T> implements r1.c.d0.e {
    public final d1.v.b.l callback;

    public ErrorFlagConsumer(d1.v.b.l lVar) {
        this.callback = lVar;
    }

    /**
     * The error itself is dropped, and callback only learns that the operation failed.
     */
    @Override
    public void accept(Object o) {
        this.callback.r(Boolean.FALSE);
    }
}
