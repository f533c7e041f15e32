/*
 * Runnable that sets the details view's image width to whatever getImageMaxWidth returns when the
 * task runs, not when it is created.
 */
package app.reader.articles;

import com.evsanor.pressreader.android.reading.nativeflow.ArticleDetailsView;

public final class ImageWidthUpdater implements Runnable {
    public final ArticleDetailsView view;

    public ImageWidthUpdater(ArticleDetailsView view) {
        this.view = view;
    }

    @Override
    public final void run() {
        ArticleDetailsView detailsView = this.view;
        detailsView.setImageWidth(detailsView.getImageMaxWidth());
    }
}
