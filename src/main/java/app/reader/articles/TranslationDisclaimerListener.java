/*
 * Click handler that shows the translation disclaimer through the details view's user
 * notification. The notification is built from the view's context and the disclaimer string, with
 * null as the middle argument, and shown at once.
 */
package app.reader.articles;

import android.view.View;

import com.freerange360.mpp.ThisIsLondon.R;
import com.evsanor.pressreader.android.reading.nativeflow.ArticleDetailsView;

public final class TranslationDisclaimerListener implements View.OnClickListener {
    public final ArticleDetailsView view;

    public TranslationDisclaimerListener(ArticleDetailsView view) {
        this.view = view;
    }

    @Override
    public final void onClick(View view) {
        ArticleDetailsView detailsView = this.view;
        detailsView.getUserNotification().create(detailsView.getContext(), null, detailsView.getContext().getString(R.string.translation_disclaimer)).show();
    }
}
