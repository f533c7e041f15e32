package app.catalog;

/**
 * Reports completion to callback as TRUE. ErrorFlagConsumer reports FALSE for the same kind of
 * callback.
 */
public final class CompletionAction implements r1.c.d0.a {
    public final d1.v.b.l callback;

    public CompletionAction(d1.v.b.l lVar) {
        this.callback = lVar;
    }

    @Override
    public final void run() {
        this.callback.r(Boolean.TRUE);
    }
}
