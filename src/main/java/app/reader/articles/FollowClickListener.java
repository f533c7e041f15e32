/*
 * Toggles following of the details view's source. Depending on the current profile state it sends
 * an unfollow or a follow action with the article id. It then flips the local flag without waiting
 * for a reply and redraws the view.
 */
package app.reader.articles;

import android.view.View;

import com.evsanor.pressreader.android.reading.nativeflow.ArticleDetailsView;

import app.remote.actions.SourceActions;
import app.services.reachability.profile.ProfileInfo;

public final class FollowClickListener implements View.OnClickListener {
    public final ArticleDetailsView detailsView;
    public final String articleId;

    public FollowClickListener(ArticleDetailsView detailsView, String articleId) {
        this.detailsView = detailsView;
        this.articleId = articleId;
    }

    @Override
    public final void onClick(View view) {
        ArticleDetailsView detailsView = this.detailsView;
        String articleId = this.articleId;
        ProfileInfo profileInfo = detailsView.profile;
        // Does nothing until a profile has been loaded into the view.
        if (profileInfo != null) {
            if (profileInfo.following) {
                SourceActions.create(detailsView.source, articleId, "unfollow").send();
            } else {
                SourceActions.create(detailsView.source, articleId, "follow").send();
            }
            // XOR with true flips the flag: true becomes false and false becomes true, matching
            // the action just sent.
            detailsView.profile.following ^= true;
            detailsView.updateView();
        }
    }
}
