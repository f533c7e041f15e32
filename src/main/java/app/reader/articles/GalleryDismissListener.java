/*
 * Dismiss listener tied to an article gallery. On dismiss it reads the shared placeholder drawable
 * and checks the gallery reference, throwing NullPointerException if the gallery is null.
 */
package app.reader.articles;

import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;

import com.evsanor.pressreader.android.reading.nativeflow.ArticleDetailsView;
import com.evsanor.pressreader.android.reading.simple.ArticleGallery;

import java.util.Objects;

public final class GalleryDismissListener implements DialogInterface.OnDismissListener {
    public final ArticleGallery gallery;

    public GalleryDismissListener(ArticleGallery gallery) {
        this.gallery = gallery;
    }

    @Override
    public final void onDismiss(DialogInterface dialogInterface) {
        ArticleGallery gallery = this.gallery;
        ColorDrawable colorDrawable = ArticleDetailsView.PLACEHOLDER;
        Objects.requireNonNull(gallery);
    }
}
