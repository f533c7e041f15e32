package app.catalog;

import com.evsanor.pressreader.android.publications.model.FeaturedContentHotSpotResponse;

import java.io.IOException;

/**
 * Parses JSON text into a FeaturedContentHotSpotResponse with the repository's adapter. An
 * IOException from parsing propagates to the caller.
 */
public final class FeaturedJsonParser<T, R> implements r1.c.d0.h {
    public final FeaturedContentRepository repository;

    public FeaturedJsonParser(FeaturedContentRepository featuredContentRepository) {
        this.repository = featuredContentRepository;
    }

    @Override
    public Object apply(Object obj) throws IOException {
        String it = (String) obj;
        d1.v.c.j_2.e(it, "it");
        Object fromJson = this.repository.responseAdapter.fromJson(it);
        d1.v.c.j_2.c(fromJson);
        return (FeaturedContentHotSpotResponse) fromJson;
    }
}
