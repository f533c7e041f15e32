/*
 * A Kotlin Function1 callback that passes each Resource it receives to
 * SearchViewModel.setSuggestions and returns Unit. A null Resource throws at the parameter check
 * before anything is set.
 */
package app.home.feed;

import app.services.reachability.Resource;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

    public final class SetMastheadHandler extends Lambda implements Function1 {
        public final SearchViewModel viewModel;

        public SetMastheadHandler(SearchViewModel searchViewModel) {
            super(1);
            this.viewModel = searchViewModel;
        }

        @Override
        public Object invoke(Object o) {
            Resource resource2 = (Resource) o;
            Intrinsics.checkNotNullParameter(resource2, "it");
            this.viewModel.setSuggestions(resource2);
            return Unit.INSTANCE;
        }
    }
