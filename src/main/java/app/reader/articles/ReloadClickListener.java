/*
 * Click handler that tells the details view given at construction to reload. The clicked view
 * itself is ignored.
 */
package app.reader.articles;

import android.view.View;

import com.evsanor.pressreader.android.reading.nativeflow.ArticleDetailsView;

public final class ReloadClickListener implements View.OnClickListener {
    public final ArticleDetailsView view;

    public ReloadClickListener(ArticleDetailsView view) {
        this.view = view;
    }

    @Override
    public final void onClick(View view) {
        this.view.reload();
    }
}
