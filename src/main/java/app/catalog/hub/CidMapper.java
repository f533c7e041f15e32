/*
 * Maps a hub newspaper item to its cid string. The shared INSTANCE is the transform
 * HubItemObserver uses when it joins all cids into one request key.
 */
package app.catalog.hub;

import com.evsanor.pressreader.android.publications.model.HubItem;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class CidMapper extends Lambda implements Function1 {
    public static final CidMapper INSTANCE = new CidMapper();

    public CidMapper() {
        // Arity 1 matches the single parameter of Function1.
        super(1);
    }

    @Override
    public Object invoke(Object obj) {
        HubItem.Newspaper newspaper = (HubItem.Newspaper) obj;
        Intrinsics.checkNotNullParameter(newspaper, "it");
        String str = newspaper.getNewspaper().cid;
        // This check throws if the newspaper's cid is null, so a null key never reaches the joined
        // string.
        Intrinsics.checkNotNullExpressionValue(str, "it.newspaper.cid");
        return str;
    }
}
