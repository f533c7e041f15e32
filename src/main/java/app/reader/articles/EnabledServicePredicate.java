/*
 * A filter for an event stream that lets an AccountEvent through only when its service is enabled.
 * ArticleFlowDialog applies the shared INSTANCE to its EventBus account events before they reach
 * ServiceChangeConsumer.
 */
package app.reader.articles;

import android.graphics.drawable.ColorDrawable;

import com.evsanor.pressreader.android.reading.nativeflow.ArticleDetailsView;

import app.services.reachability.events.AccountEvent;
import io.reactivex.functions.Predicate;

/**
 * Passes only account events whose new service is enabled. It has no state, so one shared instance
 * is enough.
 */
public final class EnabledServicePredicate implements Predicate {
    public static final EnabledServicePredicate INSTANCE = new EnabledServicePredicate();

    @Override
    public final boolean test(Object obj) {
        // Every object tested must be an AccountEvent, or the cast throws ClassCastException.
        AccountEvent accountEvent = (AccountEvent) obj;
        ColorDrawable colorDrawable = ArticleDetailsView.PLACEHOLDER;
        return accountEvent.service.enabled;
    }
}
