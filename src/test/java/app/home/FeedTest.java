/*
 * Robolectric tests that open a title's feed through an app link for cid 1001 against the shared
 * test backend. Each test calls StartApp.launch with the link and reads the screen in front from
 * the end of the router's backstack. Loading is asynchronous, so each test polls with await until
 * the loaded state appears, then asserts. The backend is started once for the whole class, before
 * any launch.
 */
package app.home;

import static app.StartApp.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import app.Backend;
import app.StartApp;
import app.di.graph.ServiceLocator;
import app.home.feed.FeedFragment;
import app.reader.subscribe.IssueReaderController;
import com.bluelinelabs.conductor.Controller;
import com.app.android.core.main.MainActivity;
import com.freerange360.mpp.ThisIsLondon.R;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A title's feed, opened by the app's link. */
@RunWith(RobolectricTestRunner.class)
public class FeedTest {

    /**
     * Runs once before any test in the class, so every launch below can reach the backend.
     */
    @BeforeClass
    public static void backend() throws Exception {
        Backend.start();
    }

    /**
     * Reads the text of the view with that id in the activity; the cast fails if the id belongs to
     * a view that is not a TextView.
     */
    static String text(MainActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void aTitlesFeedShowsItsTitleSectionsAndIssuesPageByPage() throws Exception {
        // The link names cid 1001, the title whose name, sections and issues the assertions below
        // expect.
        MainActivity activity = (MainActivity) StartApp.launch("newsstand://open/feed?cid=1001");
        // The screen the link opened is the last controller on the backstack, which here is the
        // feed.
        FeedFragment feed = (FeedFragment) activity.router.getBackstack().get(activity.router.getBackstackSize() - 1).controller();
        RecyclerView issues = activity.findViewById(R.id.feed_issues);
        // the first page holds two issues (a full page), so scrolling to its last asks for the next
        await(() -> issues.getAdapter().getItemCount() == 2);
        // Row 1 is the last row of the full two-issue first page, so reaching it makes the feed
        // ask for page two and the count grows from 2 to 3.
        issues.scrollToPosition(1);
        await(() -> issues.getAdapter().getItemCount() == 3);
        assertEquals("The Morning Courier", text(activity, R.id.feed_title));
        assertEquals("The Morning Courier", text(activity, R.id.feed_masthead));
        assertEquals("Supplements\nCourier Weekend", text(activity, R.id.feed_supplements));
        assertEquals("Regional editions\nCourier North-West", text(activity, R.id.feed_regional_editions));
        // The latest-news block loads on its own and stays hidden until then, so the test waits
        // for it to become visible before reading it.
        await(() -> activity.findViewById(R.id.feed_latest_news).getVisibility() == View.VISIBLE);
        assertEquals("Latest news\nHarbour bridge reopens after repairs\nCouncil votes on new tram line", text(activity, R.id.feed_latest_news));
        assertEquals(3, issues.getAdapter().getItemCount());
        // the second page was short: no more pages
        assertFalse(feed.getViewModel().hasNextPage());
        // After two pages getPageNumber reads 1, so adding one gives the number of pages loaded:
        // 2.
        assertEquals(2, feed.getViewModel().getPageNumber() + 1);
        assertTrue(feed.getViewModel().isReady());
    }

    @Test
    public void theFeedHearsTheHotzoneStatusOutsideAnyHotzone() throws Exception {
        MainActivity activity = (MainActivity) StartApp.launch("newsstand://open/feed?cid=1001");
        FeedFragment feed = (FeedFragment) activity.router.getBackstack().get(activity.router.getBackstackSize() - 1).controller();
        // The hotzone value arrives asynchronously and starts out null, so the test waits for any
        // value before comparing.
        await(() -> feed.getViewModel().hotzoneLiveData.getValue() != null);
        assertEquals(Boolean.TRUE, feed.getViewModel().hotzoneLiveData.getValue());
        // The LiveData carries TRUE while the hotzoneActive field stays false, so the test checks
        // both values separately.
        assertFalse(feed.getViewModel().hotzoneActive);
    }

    @Test
    public void aTapOnAnIssueDownloadsItAndOpensItInTheReader() throws Exception {
        MainActivity activity = (MainActivity) StartApp.launch("newsstand://open/feed?cid=1001");
        RecyclerView issues = activity.findViewById(R.id.feed_issues);
        // At least two rows must be laid out before the first child can be clicked.
        StartApp.await(() -> issues.getAdapter().getItemCount() >= 2);
        // the first row: the issue of May 3
        issues.getChildAt(0).performClick();
        // The reader is pushed after the download; the test also waits for flow_list so that the
        // reader's view exists before its args are read.
        StartApp.await(() -> top(activity) instanceof IssueReaderController && activity.findViewById(R.id.flow_list) != null);
        // The issue id joins the cid and the issue date as yyyyMMdd: 1001 and May 3, 2024 give
        // 1001-20240503.
        assertEquals("1001-20240503", top(activity).getArgs().getString("issue_id"));
        // The tap also leaves the issue in the downloader's cache, found by its id.
        assertTrue(ServiceLocator.getInstance().getIssueDownloader().issueCache.getIssues().stream().anyMatch(i -> "1001-20240503".equals(i.issueId)));
    }

    /**
     * Returns the controller at the end of the backstack, the screen in front.
     */
    static Controller top(MainActivity activity) {
        return activity.router.getBackstack().get(activity.router.getBackstackSize() - 1).controller();
    }
}
