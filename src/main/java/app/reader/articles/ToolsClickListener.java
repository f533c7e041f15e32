/*
 * Click handler that opens the tools of the details view given at construction, whichever view was
 * clicked.
 */
package app.reader.articles;

import android.view.View;

import com.evsanor.pressreader.android.reading.nativeflow.ArticleDetailsView;

public final class ToolsClickListener implements View.OnClickListener {
    public final ArticleDetailsView view;

    public ToolsClickListener(ArticleDetailsView view) {
        this.view = view;
    }

    @Override
    public final void onClick(View view) {
        this.view.showTools();
    }
}
