/*
 * Receives a loaded ProfileInfo, stores it as the details view's profile and redraws the view. Any
 * other value type makes the cast throw.
 */
package app.reader.articles;

import com.evsanor.pressreader.android.reading.nativeflow.ArticleDetailsView;

import app.services.reachability.profile.ProfileInfo;

public final class DetailsRefreshConsumer implements io.reactivex.functions.Consumer {
    public final ArticleDetailsView view;

    public DetailsRefreshConsumer(ArticleDetailsView view) {
        this.view = view;
    }

    @Override
    public final void accept(Object obj) {
        ArticleDetailsView detailsView = this.view;
        detailsView.profile = (ProfileInfo) obj;
        detailsView.updateView();
    }
}
