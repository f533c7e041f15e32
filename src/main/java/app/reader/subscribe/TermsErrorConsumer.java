/*
 * Error half of the subscription LoadTermsConsumer makes; the error itself is ignored, and
 * showTerms(null) hides the terms view.
 */
package app.reader.subscribe;

import io.reactivex.functions.Consumer;

/** The terms could not be loaded: the post editor shows none. */
public final class TermsErrorConsumer implements Consumer<Throwable> {
    public final PostFragment controller;

    public TermsErrorConsumer(PostFragment controller) {
        this.controller = controller;
    }

    @Override
    public final void accept(Throwable error) {
        controller.showTerms(null);
    }
}
