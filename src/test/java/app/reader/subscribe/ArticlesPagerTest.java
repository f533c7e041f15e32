/*
 * Robolectric tests of the article pager and its reading meter. One test pages with next through
 * an issue's articles until the limit view shows; the other exercises the meter's counting on its
 * own. The read count is kept in user settings under article_reads_count, which is why the first
 * test seeds it and why the limit still holds after a reopen.
 */
package app.reader.subscribe;

import static app.StartApp.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;
import app.Backend;
import app.StartApp;
import app.di.graph.ServiceLocator;
import app.reader.articles.flow.ReadingMeter;
import com.app.android.core.main.MainActivity;
import com.freerange360.mpp.ThisIsLondon.R;
import java.time.Duration;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class ArticlesPagerTest {

    @BeforeClass
    public static void backend() throws Exception {
        Backend.start();
    }

    static ArticleFeedHost open() throws Exception {
        MainActivity activity = (MainActivity) StartApp.launch("newsstand://open/article?id=a1&issue=1001-20240503");
        // The article link puts the pager's host at backstack index 1, and the test waits until an
        // article view is current.
        ArticleFeedHost host = (ArticleFeedHost) activity.router.getBackstack().get(1).controller();
        await(() -> host.articlesView.getCurrentArticleView() != null);
        return host;
    }

    static String title(ArticleFeedHost host) {
        return ((TextView) host.articlesView.getCurrentArticleView().findViewById(R.id.article_title)).getText().toString();
    }

    /**
     * Clicks next, then advances the main looper by two seconds so the page change completes
     * before the title is read.
     */
    static void next(ArticleFeedHost host) {
        host.articlesView.getNextItem().getActionView().performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    @Test
    public void nextShowsTheIssuesNextArticlesUntilTheReadingMetersLimit() throws Exception {
        ArticleFeedHost host = open();
        // With 9 reads kept, the first next logs the ten-article event and leaves the limit
        // hidden, and the second next shows the limit.
        ServiceLocator.getInstance().getUserSettings().sharedPreferences.edit().putInt("article_reads_count", 9).commit();
        assertEquals("Harbour bridge reopens after repairs", title(host));
        View limit = host.getView().findViewById(R.id.reading_limit);
        next(host);
        assertEquals("Library opens late on Fridays", title(host));
        assertEquals(View.GONE, limit.getVisibility());
        assertTrue(ShadowLog.getLogsForTag("Analytics").stream().anyMatch(item -> item.msg.equals("PR_Threshold_10articlesFeed")));
        next(host);
        assertEquals("Rowing club wins regional cup", title(host));
        assertEquals(View.VISIBLE, limit.getVisibility());

        // The limit holds when the articles open again.
        assertEquals(View.VISIBLE, open().getView().findViewById(R.id.reading_limit).getVisibility());
    }

    @Test
    public void theMeterCountsEachArticleOnceKeepsTheCountAndSparesSignedInReaders() throws Exception {
        StartApp.launch(null);
        ServiceLocator locator = ServiceLocator.getInstance();
        // A meter with a limit of 2.
        ReadingMeter meter = new ReadingMeter(locator.getContext(), 2);
        assertTrue(meter.isEnabled());
        meter.countArticle("a1");
        // The repeated id counts once, so the limit is not reached yet.
        meter.countArticle("a1");
        assertFalse(meter.isLimitReached());
        meter.countArticle("a6");
        // A second meter on the same context also finds the limit reached, so the count is stored
        // outside the first meter.
        assertTrue(new ReadingMeter(locator.getContext(), 2).isLimitReached());
        // Giving the current service a userId turns the meter off.
        locator.getServiceManager().getCurrentService().userId = "reader-1";
        assertFalse(meter.isEnabled());
    }
}
