/*
 * Filters the items of a featured hotspot response and records the documents among them. A
 * document item is kept only if at least one of its formats has the content type application/pdf,
 * matched exactly including case; any other kind of item is kept. The kept list is returned. As a
 * side effect, the Document data of the kept document items replaces the static
 * FeaturedContentRepository.recentDocuments on every call.
 */
package app.catalog;

import com.evsanor.pressreader.android.publications.model.Document;
import com.evsanor.pressreader.android.publications.model.FeaturedContent;
import com.evsanor.pressreader.android.publications.model.FeaturedContentHotSpotResponse;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class PdfDocumentFilter<T, R> implements io.reactivex.functions.Function {
    /**
     * A single shared instance is used, since the filter holds no state.
     */
    public static final PdfDocumentFilter INSTANCE = new PdfDocumentFilter<>();

    @Override
    public Object apply(Object obj) {
        FeaturedContentHotSpotResponse it = (FeaturedContentHotSpotResponse) obj;
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(it, "it");
        Iterable items = it.getItems();
        List list = null;
        ArrayList arrayList;
        if (items != null) {
            arrayList = new ArrayList<>();
            // Documents are kept only if they have at least one PDF format; other content is kept as is
            for (Object item : items) {
                FeaturedContent content = (FeaturedContent) item;
                boolean keep = false;
                if (content instanceof FeaturedContent.FeaturedContentDocument) {
                    List<Document.Format> formats = ((FeaturedContent.FeaturedContentDocument) content).getData()
                            .getFormats();
                    int pdfCount;
                    // Null or empty formats count zero PDFs, so such a document is dropped.
                    if (formats != null && !formats.isEmpty()) {
                        Iterator<Document.Format> iterator = formats.iterator();
                        pdfCount = 0;
                        while (iterator.hasNext()) {
                            Document.Format format = iterator.next();
                            // A null format entry gives a null content type, which does not match.
                            // The count only has to get past zero; throwCountOverflow raises an
                            // exception if the counter wraps negative.
                            if (kotlin.text.StringsKt.equals(format != null ? format.getContentType() : null, "application/pdf", false)
                                    && ++pdfCount < 0) {
                                kotlin.collections.CollectionsKt.throwCountOverflow();
                                throw null;
                            }
                        }
                    } else {
                        pdfCount = 0;
                    }
                    if (pdfCount > 0) {
                        keep = true;
                    }
                } else {
                    keep = true;
                }
                if (keep) {
                    arrayList.add(item);
                }
            }
        } else {
            arrayList = null;
        }
        if (arrayList != null) {
            // Only document items feed recentDocuments. Example: items [document with a PDF
            // format, document with only non-PDF formats, other item] return [document with a PDF
            // format, other item], and recentDocuments becomes that one document's data.
            List documents = kotlin.collections.CollectionsKt.filterIsInstance(arrayList, FeaturedContent.FeaturedContentDocument.class);
            ArrayList documentData = new ArrayList<>();
            list = documentData;
            for (FeaturedContent.FeaturedContentDocument featuredContentDocument : (ArrayList<FeaturedContent.FeaturedContentDocument>) documents) {
                documentData.add(featuredContentDocument.getData());
            }
        }
        // With null items, the method returns null and recentDocuments is set to an empty list, not
        // null.
        FeaturedContentRepository.recentDocuments = list == null ? java.util.Collections.emptyList() : list;
        return arrayList;
    }
}
