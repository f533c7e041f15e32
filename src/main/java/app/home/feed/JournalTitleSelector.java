/*
 * A one-argument Kotlin function that maps a Newspaper to its title, shared as the stateless
 * INSTANCE. It throws if given null or if the newspaper's title is null.
 */
package app.home.feed;

import app.catalog.model.Newspaper;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class JournalTitleSelector extends Lambda implements Function1 {
    public static final JournalTitleSelector INSTANCE = new JournalTitleSelector();

    public JournalTitleSelector() {
        super(1);
    }

    @Override
    public Object invoke(Object obj) {
        Newspaper newspaper = (Newspaper) obj;
        Intrinsics.checkNotNullParameter(newspaper, "");
        String str = newspaper.title;
        Intrinsics.checkNotNullExpressionValue(str, "");
        return str;
    }
}
