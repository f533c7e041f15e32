/*
 * Starts the terms load for the post editor. A TermsSource callable runs on the io scheduler and
 * TermsMapper turns its result into the terms' text. On the main thread, that text goes to
 * TermsLoadedConsumer, or an error goes to TermsErrorConsumer, and both of them end in showTerms.
 */
package app.reader.subscribe;

import java.util.List;
import java.util.Objects;

import app.posting.PostPresenterImpl;
import app.posting.TermsMapper;
import app.reader.articles.terms.TermsCache;
import app.reader.articles.terms.TermsItem;
import app.reader.articles.terms.TermsSource;
import io.reactivex.Scheduler;
import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

public final class LoadTermsConsumer implements Consumer {
    public final PostFragment controller;

    public LoadTermsConsumer(PostFragment controller) {
        this.controller = controller;
    }

    /**
     * Loads terms for the given acceptance type and maps them through the presenter, which must be
     * a PostPresenterImpl. The result or error goes to the fragment's consumers.
     */
    @Override
    public final void accept(Object o) {
        // The argument must be a String (PostFragment passes TERMS_TYPE); anything else throws
        // ClassCastException.
        String acceptanceType = (String) o;
        // Throws ClassCastException unless the fragment's presenter is a PostPresenterImpl.
        PostPresenterImpl presenter = (PostPresenterImpl) this.controller.presenter;
        Objects.requireNonNull(presenter);
        List<TermsItem> cachedTerms = TermsCache.items;
        TermsSource loadTermsSource = new TermsSource(acceptanceType);
        // Nothing runs until the subscribe below; the callable then runs once on an io thread.
        Single singleTerms = Single.fromCallable(loadTermsSource);
        Scheduler scheduler = Schedulers.io();
        // Kept in the presenter's disposables, which the fragment disposes when it is destroyed.
        presenter.disposables.add(singleTerms.subscribeOn(scheduler)
                .map(new TermsMapper(presenter))
                .subscribeOn(scheduler)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new TermsLoadedConsumer(controller), new TermsErrorConsumer(controller)));
    }
}
