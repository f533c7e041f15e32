package app.catalog;

import io.reactivex.functions.Consumer;

public final class ReloadConsumer<T> implements Consumer {
    public final IssuesRepository repository;

    @Override
    public void accept(Object event) {
        // The event value is ignored; any emission triggers a reload.
        IssuesRepository.reload(repository);
    }

    public ReloadConsumer(IssuesRepository repository) {
        this.repository = repository;
    }
}
