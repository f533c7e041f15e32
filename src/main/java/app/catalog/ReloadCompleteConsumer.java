package app.catalog;

import io.reactivex.functions.Consumer;

public final class ReloadCompleteConsumer<T> implements Consumer {
    public final IssuesRepository repository;

    @Override
    public void accept(Object event) {
        // The event value is ignored; every emission reloads the repository.
        IssuesRepository.reload(repository);
    }

    public ReloadCompleteConsumer(IssuesRepository repository) {
        this.repository = repository;
    }
}
