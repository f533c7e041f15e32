/*
 * Parses the hotspot response string with the repository's Moshi adapter. A null result fails the
 * not-null check, and malformed JSON throws an IOException; either way the exception becomes an
 * error in the surrounding chain.
 */
package app.catalog;

import com.evsanor.pressreader.android.publications.model.FeaturedContentHotSpotResponse;

import java.io.IOException;

public final class FeaturedJsonParser<T, R> implements io.reactivex.functions.Function {
    public final FeaturedContentRepository repository;

    public FeaturedJsonParser(FeaturedContentRepository featuredContentRepository) {
        this.repository = featuredContentRepository;
    }

    @Override
    public Object apply(Object obj) throws IOException {
        String it = (String) obj;
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(it, "it");
        Object fromJson = this.repository.responseAdapter.fromJson(it);
        kotlin.jvm.internal.Intrinsics.checkNotNull(fromJson);
        return (FeaturedContentHotSpotResponse) fromJson;
    }
}
