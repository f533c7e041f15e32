/*
 * A one-argument Kotlin function that hands each non-null Resource to the hub view model's
 * handleResult. This lets that handling be passed as a callback. It returns Unit and throws on
 * null.
 */
package app.home.feed;

import app.services.reachability.Resource;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class ResultHandlerLambda extends Lambda implements Function1 {
    public final HubViewModel owner;

    public ResultHandlerLambda(HubViewModel hubViewModel) {
        super(1);
        this.owner = hubViewModel;
    }

    @Override
    public Object invoke(Object obj) {
        Resource resource = (Resource) obj;
        Intrinsics.checkNotNullParameter(resource, "");
        this.owner.handleResult(resource);
        return Unit.INSTANCE;
    }
}
