/*
 * Action that reports completion by invoking the stored callback with Boolean.TRUE, ignoring the
 * callback's return value.
 */
package app.catalog;

public final class CompletionAction implements io.reactivex.functions.Action {
    public final kotlin.jvm.functions.Function1 callback;

    public CompletionAction(kotlin.jvm.functions.Function1 lVar) {
        this.callback = lVar;
    }

    @Override
    public final void run() {
        this.callback.invoke(Boolean.TRUE);
    }
}
