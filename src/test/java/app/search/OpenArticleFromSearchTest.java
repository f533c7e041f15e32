/*
 * Searches a word on the search screen, taps the one story found and checks the article flow
 * dialog it opens, against the shared backend. The flow's title and text come from the backend,
 * and its search key opens a filtered search on top of the backstack. The class runs on a tall
 * w400dp-h2000dp screen, as configured. The steps depend on SearchTest's openSearch, page and
 * texts helpers.
 */
package app.search;

import static app.StartApp.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import app.Backend;
import app.reader.articles.ArticleFlowDialog;
import app.search.ui.FilteredSearchController;
import com.app.android.core.main.MainActivity;
import com.evsanor.pressreader.android.publications.view.SearchView;
import com.freerange360.mpp.ThisIsLondon.R;
import java.util.ArrayList;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** A story found by a search opens in its flow, as the backend has it, with its search key. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h2000dp")
public class OpenArticleFromSearchTest {

    @BeforeClass
    public static void backend() throws Exception {
        Backend.start();
    }

    @Test
    public void aStoryTappedInTheResultsOpensInItsFlow() throws Exception {
        MainActivity activity = SearchTest.openSearch();
        ((SearchView) activity.findViewById(R.id.search_search)).setQuery("tram", true);
        View stories = SearchTest.page(activity, 1);
        // The story count is awaited on page 1 so exactly one result is bound before its title
        // view is looked up.
        await(() -> SearchTest.texts(stories, R.id.article_title, new ArrayList<>()).size() == 1);
        View title = stories.findViewById(R.id.article_title);
        ((View) title.getParent()).performClick();
        await(() -> ShadowDialog.getLatestDialog() instanceof ArticleFlowDialog
                && ShadowDialog.getLatestDialog().findViewById(R.id.progress).getVisibility() == View.GONE);
        ArticleFlowDialog flow = (ArticleFlowDialog) ShadowDialog.getLatestDialog();
        assertEquals("Council votes on new tram line", ((TextView) flow.findViewById(R.id.article_title)).getText().toString());
        assertTrue(((TextView) flow.findViewById(R.id.article_text)).getText().toString().startsWith("The city council voted"));

        // Its search key, the title it is from, searches the titles of that name.
        TextView key = flow.findViewById(R.id.article_search_key);
        assertEquals("The Morning Courier", key.getText().toString());
        key.performClick();
        // The await waits for navigation; the assertion that follows fails with a message if it
        // ends without the filtered search on top.
        await(() -> activity.router.getBackstack().get(activity.router.getBackstackSize() - 1).controller() instanceof FilteredSearchController);
        assertTrue(activity.router.getBackstack().get(activity.router.getBackstackSize() - 1).controller() instanceof FilteredSearchController);
    }
}
