/*
 * A stateless Rx Function that maps a title to its cid; the single INSTANCE is shared by every
 * stream.
 */
package app.services.reachability.catalog;

import app.catalog.model.Newspaper;

import io.reactivex.functions.Function;

/**
 * The cid of a title.
 */
public final class CidExtractor implements Function<Newspaper, String> {
    public static final CidExtractor INSTANCE = new CidExtractor();

    @Override
    public String apply(Newspaper newspaper) {
        return newspaper.cid;
    }
}
