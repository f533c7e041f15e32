/*
 * Robolectric tests that drive the search screen by typing queries into its SearchView and reading
 * back what the result tabs render. The screen is reached through the app's deep links or the home
 * screen's button. The helpers `texts` and `titles` walk the view tree recursively: `texts`
 * collects the text of TextViews with a given id, and `titles` collects the titles held by
 * PublicationsAdapter lists. The helper `page` selects a result tab and returns the pager's page
 * for it. Each assertion follows an `await` on the same condition, so the check runs only once the
 * screen has caught up with the query. The backend is started once for the whole class and is
 * shared by every test.
 */
package app.search;

import static app.StartApp.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.core.graphics.ColorUtils;
import androidx.recyclerview.widget.RecyclerView;

import app.Backend;
import app.StartApp;
import app.di.graph.ServiceLocator;
import app.reader.subscribe.ArticleFeedHost;
import app.services.reachability.ServiceStore;
import com.app.android.core.main.MainActivity;
import com.evsanor.pressreader.android.publications.adapter.PublicationsAdapter;
import com.evsanor.pressreader.android.publications.model.HubItem;
import com.evsanor.pressreader.android.publications.model.HubItemView;
import com.evsanor.pressreader.android.publications.view.SearchView;
import com.evsanor.pressreader.android.reading.nativeflow.model.HomeFeedSection;
import com.freerange360.mpp.ThisIsLondon.R;
import com.google.android.material.tabs.TabLayout;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The search screen, opened by the app's link, searching the stand-in backend's data. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h2000dp")
public class SearchTest {

    /**
     * Runs once before any test in the class, so every launch below queries the same backend data.
     */
    @BeforeClass
    public static void backend() throws Exception {
        Backend.start();
    }

    /** The texts of the views with that id under view, in order. */
    static List<String> texts(View view, int id, List<String> out) {
        // Only TextViews are matched, so a non-text view carrying the id is skipped. The walk is
        // pre-order and depth-first, so texts come out in layout order, which is the order the
        // expected strings list them in.
        if (view.getId() == id && view instanceof TextView) {
            out.add(((TextView) view).getText().toString());
        }
        // Recursion happens whether or not the view matched, so matches nested anywhere below are
        // also collected.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), id, out);
            }
        }
        return out;
    }

    /** The titles the lists of titles under view hold (a title's masthead image takes the place of its name). */
    static List<String> titles(View view, List<String> out) {
        // Reads the adapter's items rather than the drawn rows, so titles scrolled out of view
        // still count. Only `HubItemView.Publication` items are taken, and each one's item is cast
        // to `HubItem.Newspaper`.
        if (view instanceof RecyclerView && ((RecyclerView) view).getAdapter() instanceof PublicationsAdapter) {
            for (HubItemView<?> item : ((PublicationsAdapter) ((RecyclerView) view).getAdapter()).getItems()) {
                if (item instanceof HubItemView.Publication) {
                    out.add(((HubItem.Newspaper) item.getItem()).getNewspaper().title);
                }
            }
        }
        // The `instanceof` test sits in the loop condition, so a non-group ends the loop at once.
        // The walk continues below a matched RecyclerView, so a nested list adds its titles after
        // its parent's.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            titles(((ViewGroup) view).getChildAt(i), out);
        }
        return out;
    }

    /**
     * Launches through the search deep link and waits for the search box, which callers then find
     * non-null under `R.id.search_search`.
     */
    static MainActivity openSearch() throws Exception {
        MainActivity activity = (MainActivity) StartApp.launch("newsstand://open/search");
        await(() -> activity.findViewById(R.id.search_search) != null);
        return activity;
    }

    /** Selects the tab; its page is the pager's page of that position. */
    static View page(MainActivity activity, int tab) throws InterruptedException {
        ((TabLayout) activity.findViewById(R.id.search_results_tab_layout)).getTabAt(tab).select();
        // Child 0 of the pager is taken as its inner RecyclerView, and pages are looked up by
        // adapter position equal to the tab index. In these tests tab 0 is the top page, 1 the
        // stories and 2 the titles.
        RecyclerView pages = (RecyclerView) ((ViewGroup) activity.findViewById(R.id.search_results_viewpager)).getChildAt(0);
        // The view holder exists only once the pager has laid out that page, so the lookup on the
        // next line is not null after this wait.
        await(() -> pages.findViewHolderForAdapterPosition(tab) != null);
        return pages.findViewHolderForAdapterPosition(tab).itemView;
    }

    @Test
    public void aWordListsTheStoriesHoldingItInTheOrderChosen() throws Exception {
        MainActivity activity = openSearch();
        ((SearchView) activity.findViewById(R.id.search_search)).setQuery("harbour", true);
        View stories = page(activity, 1);
        // Waiting for four titles, rather than any titles, keeps the comparison from running on a
        // partly filled list.
        await(() -> texts(stories, R.id.article_title, new ArrayList<>()).size() == 4);
        assertEquals("[Harbour fees rise, Harbour bridge reopens after repairs, Markets close higher, Council votes on new tram line]",
                texts(stories, R.id.article_title, new ArrayList<>()).toString());

        ((Spinner) stories.findViewById(R.id.publications_sorting_spinner)).setSelection(1);
        // The wait keys on the first title changing, so the next assertion sees the reordered list
        // rather than the old one.
        await(() -> texts(stories, R.id.article_title, new ArrayList<>()).get(0).startsWith("Harbour bridge"));
        assertEquals("[Harbour bridge reopens after repairs, Markets close higher, Council votes on new tram line, Harbour fees rise]",
                texts(stories, R.id.article_title, new ArrayList<>()).toString());
    }

    @Test
    public void aWordOfNothingShowsTheEmptyStateAndATitlesWordItsTitleWithItsIssues() throws Exception {
        MainActivity activity = openSearch();
        SearchView box = activity.findViewById(R.id.search_search);
        // Submitted with `true`, so the empty state becomes visible once no result is found.
        box.setQuery("zeppelin", true);
        await(() -> activity.findViewById(R.id.search_empty).getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.search_empty).getVisibility());

        // Not submitted, yet the titles tab follows the typed text, as the wait on "Evening
        // Ledger" shows.
        box.setQuery("ledger", false);
        View titles = page(activity, 2);
        await(() -> titles(titles, new ArrayList<>()).contains("Evening Ledger"));
        assertEquals("[Evening Ledger]", titles(titles, new ArrayList<>()).toString());
        ((ViewGroup) titles.findViewById(R.id.publications_items)).getChildAt(0).performClick();
        // Clicking the first row of the titles list opens that title. Both conditions are needed
        // because the issues list must exist before its dates can be counted.
        await(() -> activity.findViewById(R.id.latest_issues_list) != null
                && texts(activity.findViewById(R.id.latest_issues_list), R.id.publication_date, new ArrayList<>()).size() == 2);
        assertEquals(2, texts(activity.findViewById(R.id.latest_issues_list), R.id.publication_date, new ArrayList<>()).size());
    }

    @Test
    public void aSearchLandsInTheHistoryWhichClearHistoryEmpties() throws Exception {
        MainActivity activity = openSearch();
        SearchView box = activity.findViewById(R.id.search_search);
        box.setQuery("tram", true);
        View stories = page(activity, 1);
        // Waiting for the one result makes sure the submit has completed before the box is
        // cleared.
        await(() -> texts(stories, R.id.article_title, new ArrayList<>()).size() == 1);
        // Emptying the box without submitting brings up the suggestions in place of the results
        // container.
        box.setQuery("", false);
        View suggestions = activity.findViewById(R.id.suggestions_view);
        // `View.NO_ID` matches the TextViews that carry no id, which is where the history entries
        // show.
        await(() -> texts(suggestions, View.NO_ID, new ArrayList<>()).contains("tram"));
        assertEquals(View.VISIBLE, suggestions.getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.search_results_container).getVisibility());

        ((ViewGroup) suggestions).getChildAt(0).performClick();
        await(() -> !texts(suggestions, View.NO_ID, new ArrayList<>()).contains("tram"));
        // After the click, no unnamed TextView is left in the suggestions, so the list string is
        // "[]".
        assertEquals("[]", texts(suggestions, View.NO_ID, new ArrayList<>()).toString());
    }

    @Test
    public void homesSearchButtonOpensTheSearchOfStories() throws Exception {
        // A launch with no link starts on the splash. `onDone` is called before the home search
        // button is awaited.
        MainActivity activity = (MainActivity) StartApp.launch(null);
        activity.onDone();
        await(() -> activity.findViewById(R.id.home_search) != null);
        activity.findViewById(R.id.home_search).performClick();
        await(() -> activity.findViewById(R.id.search_search) != null);
        ((SearchView) activity.findViewById(R.id.search_search)).setQuery("tram", true);
        View stories = page(activity, 1);
        await(() -> !texts(stories, R.id.article_title, new ArrayList<>()).isEmpty());
        assertEquals("[Council votes on new tram line]", texts(stories, R.id.article_title, new ArrayList<>()).toString());
    }

    @Test
    public void openedFromDownloadedItListsTheHeldTitlesFirst() throws Exception {
        // The download below needs the current service, so the test first waits for both services
        // to load.
        ServiceStore store = ServiceLocator.getInstance().getServiceManager();
        await(() -> store.getServices().size() == 2);
        // `blockingGet` makes the issue download finish before the search is opened with
        // `downloaded=true`.
        ServiceLocator.getInstance().getIssueDownloader().fetch("1003", new SimpleDateFormat("yyyy-MM-dd", Locale.US).parse("2024-05-02"),
                false, store.getCurrentService(), null, false).blockingGet();
        MainActivity activity = (MainActivity) StartApp.launch("newsstand://open/search?downloaded=true");
        await(() -> activity.findViewById(R.id.search_search) != null);
        ((SearchView) activity.findViewById(R.id.search_search)).setQuery("e", false);
        View titles = page(activity, 2);
        // Waiting for more than one title keeps the assertion from running on a list holding only
        // one entry.
        await(() -> titles(titles, new ArrayList<>()).size() > 1);
        // The held title is expected ahead of the other matches of the unsubmitted query "e".
        assertEquals("[Le Quotidien du Port, Evening Ledger, The Morning Courier]", titles(titles, new ArrayList<>()).toString());
    }

    @Test
    public void anArticlesSectionToAddOpensTheSearchOnItsInterestsTab() throws Exception {
        MainActivity activity = (MainActivity) StartApp.launch("newsstand://open/article?id=a1&issue=1001-20240503");
        // The article's host is read from the second backstack entry, and its listener must be set
        // before a section can be sent to it.
        ArticleFeedHost host = (ArticleFeedHost) activity.router.getBackstack().get(1).controller();
        await(() -> host.articleFeedListener != null);
        host.articleFeedListener.onSectionSelected(new HomeFeedSection(HomeFeedSection.INTEREST, "harbour", null));
        await(() -> activity.findViewById(R.id.search_results_tab_layout) != null);
        TabLayout tabs = activity.findViewById(R.id.search_results_tab_layout);
        // Selecting an INTEREST section should switch the search to tab 3, whose label the
        // assertion checks.
        await(() -> tabs.getSelectedTabPosition() == 3);
        assertEquals("Interests", tabs.getTabAt(tabs.getSelectedTabPosition()).getText().toString());
    }

    @Test
    public void theTopTabShowsTheTitlesAndInterestsFoundAboveTheStories() throws Exception {
        MainActivity activity = openSearch();
        ((SearchView) activity.findViewById(R.id.search_search)).setQuery("in", true);
        View top = page(activity, 0);
        // The top page is ready once a title found by "in" is listed, and then once three section
        // headers exist.
        StartApp.await(() -> titles(top, new ArrayList<>()).contains("Evening Ledger"));
        StartApp.await(() -> texts(top, R.id.section_title, new ArrayList<>()).size() == 3);
        // The headers come out in layout order: titles above interests above stories.
        assertEquals("[Publications, Interests, Stories]", texts(top, R.id.section_title, new ArrayList<>()).toString());
        RecyclerView interests = top.findViewById(R.id.nested_interests_carousel);
        // The nested interests carousel must hold at least one item.
        StartApp.await(() -> interests.getAdapter().getItemCount() > 0);
    }

    @Test
    public void theStoriesAreDrawnInAColourThatStandsOutFromTheirBackground() throws Exception {
        MainActivity activity = openSearch();
        ((SearchView) activity.findViewById(R.id.search_search)).setQuery("tram", true);
        View stories = page(activity, 1);
        StartApp.await(() -> StartApp.find(stories, "Council votes on new tram line") != null);
        TextView title = StartApp.find(stories, "Council votes on new tram line");
        View view = title;
        // Climbs from the title to the nearest ancestor whose background is a ColorDrawable,
        // stopping at the root.
        while (!(view.getBackground() instanceof ColorDrawable) && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        // If no ancestor has a colour, the window decor view's background is used, and it is cast
        // to ColorDrawable.
        int background = view.getBackground() instanceof ColorDrawable ? ((ColorDrawable) view.getBackground()).getColor()
                : ((ColorDrawable) activity.getWindow().getDecorView().getBackground()).getColor();
        // The text colour is composited over the background so a translucent text colour is
        // measured as drawn. 4.5 is the WCAG AA contrast minimum for normal text.
        double contrast = ColorUtils.calculateContrast(ColorUtils.compositeColors(title.getCurrentTextColor(), background), background);
        assertTrue("contrast " + contrast, contrast >= 4.5);
    }

    @Test
    public void theTitlesLinkSearchesTheTitlesForItsQuery() throws Exception {
        MainActivity activity = (MainActivity) StartApp.launch("newsstand://open/titles?query=courier");
        // The titles link opens a filtered results screen, and the query parameter is used as the
        // search.
        View results = activity.findViewById(R.id.filtered_search_results);
        await(() -> !titles(results, new ArrayList<>()).isEmpty());
        assertEquals("[The Morning Courier]", titles(results, new ArrayList<>()).toString());
    }

    @Test
    public void theTitlesSearchIsTitledWithTheQuerySubmitted() throws Exception {
        MainActivity activity = (MainActivity) StartApp.launch("newsstand://open/titles?query=courier");
        View results = activity.findViewById(R.id.filtered_search_results);
        await(() -> !titles(results, new ArrayList<>()).isEmpty());
        ((SearchView) activity.findViewById(R.id.filtered_search_box)).setQuery("ledger", true);
        await(() -> titles(results, new ArrayList<>()).contains("Evening Ledger"));
        assertEquals("ledger", activity.getTitle().toString());
    }
}
