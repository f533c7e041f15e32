/*
 * Consumer that discards the item it receives and invokes the stored callback with Boolean.FALSE,
 * the counterpart of CompletionAction.
 */
package app.catalog;

public final class ErrorFlagConsumer<T> implements io.reactivex.functions.Consumer {
    public final kotlin.jvm.functions.Function1 callback;

    public ErrorFlagConsumer(kotlin.jvm.functions.Function1 lVar) {
        this.callback = lVar;
    }

    @Override
    public void accept(Object o) {
        this.callback.invoke(Boolean.FALSE);
    }
}
