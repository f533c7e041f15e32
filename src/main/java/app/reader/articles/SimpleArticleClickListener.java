/*
 * Click handler that starts a search built from the article's search key value, sent through the
 * simple article view's search listener. The view and article are fixed at construction.
 */
package app.reader.articles;

import android.view.View;

import com.evsanor.pressreader.android.reading.nativeflow.SimpleArticleView;

import app.search.SearchParams;
import app.services.reachability.model.Article;

public class SimpleArticleClickListener implements View.OnClickListener {

    public final SimpleArticleView view;
    public final Article article;

    public SimpleArticleClickListener(SimpleArticleView view, Article article) {
        this.view = view;
        this.article = article;
    }

    @Override
    public void onClick(View v) {
        view.searchListener.onSearch(SearchParams.of(article.searchKey.getValue()));
    }
}
