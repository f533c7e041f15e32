package app.catalog;

import app.services.reachability.Resource;

import java.util.Objects;

/**
 * Marks the current publication search as failed.
 */
public final class PublicationsErrorConsumer<T> implements r1.c.d0.e {
    public final PublicationSearchController controller;
    public final Resource.Loading loading;

    public PublicationsErrorConsumer(PublicationSearchController publicationSearchController, Resource.Loading loading) {
        this.controller = publicationSearchController;
        this.loading = loading;
    }

    @Override // r1.c.d0.e
    public final void accept(Object obj) {
        // Stale failures are ignored. When loading is non-null, a passing equals check means the
        // value is non-null too, so requireNonNull cannot throw.
        if (Objects.equals(this.controller.results.d(), this.loading)) {
            o1.q.p results = this.controller.results;
            Object value = results.d();
            Objects.requireNonNull(value);
            results.l(Resource.copy((Resource) value, "", true, null, false, 12, null));
        }
    }
}
