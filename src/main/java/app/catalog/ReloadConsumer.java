/*
 * An RxJava Consumer that discards each emitted value and runs LatestIssuesRepository.reload for
 * its stored repository.
 */
package app.catalog;

import io.reactivex.functions.Consumer;

public final class ReloadConsumer<T> implements Consumer {
    public final LatestIssuesRepository repository;

    @Override
    public void accept(Object event) {
        LatestIssuesRepository.reload(repository);
    }

    public ReloadConsumer(LatestIssuesRepository repository) {
        this.repository = repository;
    }
}
