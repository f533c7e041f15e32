package app.reader.subscribe;

import java.util.List;
import java.util.Objects;

import app.posting.PostPresenterImpl;
import app.posting.TermsMapper;
import app.reader.articles.terms.TermsCache;
import app.reader.articles.terms.TermsItem;
import app.reader.articles.terms.TermsSource;

public final class ServiceLoadConsumer implements r1.c.d0.e {
    public final PostFragment controller;

    public ServiceLoadConsumer(PostFragment controller) {
        this.controller = controller;
    }

    /**
     * Loads terms for the given acceptance type and maps them through the presenter, which must be
     * a PostPresenterImpl. The result or error goes to the fragment's consumers.
     */
    @Override
    public final void accept(Object o) {
        String acceptanceType = (String) o;
        PostPresenterImpl presenter = (PostPresenterImpl) this.controller.presenter;
        Objects.requireNonNull(presenter);
        List<TermsItem> cachedTerms = TermsCache.items;
        TermsSource loadTermsSource = new TermsSource(acceptanceType);
        r1.c.v singleTerms = new r1.c.e0.e.f.n<>(loadTermsSource);
        r1.c.u scheduler = r1.c.i0.a.c;
        singleTerms.z(scheduler)
                .p(new TermsMapper(presenter))
                .z(scheduler)
                .q(r1.c.b0.a.a.a())
                .x(new TermsLoadedConsumer(controller), new TermsErrorConsumer(controller));
    }
}
