/*
 * Success half of LoadTermsConsumer's subscription, run on the main thread, where showTerms
 * updates the view.
 */
package app.reader.subscribe;

import io.reactivex.functions.Consumer;

/** The terms' text is loaded: the post editor shows it. */
public final class TermsLoadedConsumer implements Consumer<String> {
    public final PostFragment controller;

    public TermsLoadedConsumer(PostFragment controller) {
        this.controller = controller;
    }

    @Override
    public final void accept(String terms) {
        controller.showTerms(terms);
    }
}
