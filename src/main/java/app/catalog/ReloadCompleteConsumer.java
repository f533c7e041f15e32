/*
 * An RxJava Consumer that ignores the emitted value and calls LatestIssuesRepository.reload on the
 * repository it was built with.
 */
package app.catalog;

import io.reactivex.functions.Consumer;

public final class ReloadCompleteConsumer<T> implements Consumer {
    public final LatestIssuesRepository repository;

    @Override
    public void accept(Object event) {
        LatestIssuesRepository.reload(repository);
    }

    public ReloadCompleteConsumer(LatestIssuesRepository repository) {
        this.repository = repository;
    }
}
