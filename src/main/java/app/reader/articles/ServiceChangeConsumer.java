/*
 * Handles account events for a flow. It first picks the flow's new current service, then runs and
 * removes every handler queued for AccountEvent.
 */
package app.reader.articles;

import com.evsanor.pressreader.android.core.Service;

import app.di.graph.ServiceLocator;
import app.services.reachability.events.AccountEvent;

import java.util.ArrayDeque;
import java.util.Objects;
import io.reactivex.functions.Consumer;

public final class ServiceChangeConsumer implements Consumer {
    public final ArticleFlowDialog flow;

    public ServiceChangeConsumer(ArticleFlowDialog flow) {
        this.flow = flow;
    }

    @Override
    public final void accept(Object obj) {
        ArticleFlowDialog flow = this.flow;
        AccountEvent accountEvent = (AccountEvent) obj;
        Objects.requireNonNull(flow);
        Service service = accountEvent.previousService;
        // If the event's previous service is the flow's own service, the flow switches to the
        // event's new service. With no previous service, or a different one, it takes the store's
        // current service.
        if (service == null || !service.id.equals(flow.currentService.id)) {
            flow.currentService = ServiceLocator.getComponent().serviceStore().current();
        } else {
            flow.currentService = accountEvent.service;
        }
        // Handlers are popped before they run, so each runs once. A queue must already exist for
        // AccountEvent, or the loop throws.
        ArrayDeque<Runnable> arrayDeque = flow.subscriptions.handlers.get(AccountEvent.class);
        while (!arrayDeque.isEmpty()) {
            arrayDeque.pop().run();
        }
    }
}
