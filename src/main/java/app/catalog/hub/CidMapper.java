package app.catalog.hub;

import com.evsanor.pressreader.android.publications.model.HubItem;

import d1.v.b.Function1;
import d1.v.c.Intrinsics;
import d1.v.c.Lambda;

/**
 * Stateless and shared. Maps a hub newspaper item to its cid, which is used when joining cids into
 * one fetch key.
 */
public final class CidMapper extends Lambda implements Function1 {
    public static final CidMapper INSTANCE = new CidMapper();

    public CidMapper() {
        super(1);
    }

    @Override
    public Object invoke(Object obj) {
        HubItem.Newspaper newspaper = (HubItem.Newspaper) obj;
        Intrinsics.e(newspaper, "it");
        String str = newspaper.getNewspaper().cid;
        Intrinsics.d(str, "it.newspaper.cid");
        return str;
    }
}
