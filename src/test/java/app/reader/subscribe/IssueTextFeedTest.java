/*
 * Drives the main activity through deep links to an issue's text feed, against the backend started
 * once for the class. The test checks the feed's toolbar title, an opened article's text, the
 * favourite toggle and a restricted issue's article. feed launches the link and lays out the list
 * so its cards exist. open then taps a card by title and waits for the article flow dialog to
 * finish loading, so feed must run before open.
 */
package app.reader.subscribe;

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
import app.events.EventBus;
import app.services.reachability.AppStorage;
import app.reader.articles.ArticleFlowDialog;
import app.services.reachability.events.LibraryEvent;
import com.app.android.core.main.MainActivity;
import com.freerange360.mpp.ThisIsLondon.R;
import io.reactivex.observers.TestObserver;
import java.io.File;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class IssueTextFeedTest {

    @BeforeClass
    public static void backend() throws Exception {
        // Runs once for the class, so every test here reads the same backend data.
        Backend.start();
    }

    /** The issue's text feed, once listed. */
    static RecyclerView feed(String issueId) throws Exception {
        MainActivity activity = (MainActivity) StartApp.launch("newsstand://open/issue?id=" + issueId);
        await(() -> activity.findViewById(R.id.flow_list) != null);
        RecyclerView list = activity.findViewById(R.id.flow_list);
        // Without a measure and layout the RecyclerView binds no children, so open would find no
        // card to tap; the 720 by 1280 box decides how many cards are bound.
        list.measure(0, 0);
        list.layout(0, 0, 720, 1280);
        return list;
    }

    /** Taps the article of that title in the list; the flow it opens, once loaded. */
    static ArticleFlowDialog open(RecyclerView list, String title) throws Exception {
        // Only children already laid out are searched, and every card whose title matches is
        // clicked; a title outside the laid-out cards gets no click at all.
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView card = list.getChildAt(i).findViewById(R.id.card_title);
            if (card != null && card.getText().toString().equals(title)) {
                list.getChildAt(i).performClick();
            }
        }
        // The dialog only counts once its progress view is GONE, not merely once it exists, so the
        // text assertions read loaded content.
        await(() -> ShadowDialog.getLatestDialog() instanceof ArticleFlowDialog
                && ShadowDialog.getLatestDialog().findViewById(R.id.progress).getVisibility() == View.GONE);
        return (ArticleFlowDialog) ShadowDialog.getLatestDialog();
    }

    @Test
    public void anIssuesTextFeedListsItsArticlesOpensThemAndTogglesTheTitlesFavourite() throws Exception {
        // a reader with no account on any service, who has favourite titles
        StartApp.launch(null);
        // Waiting for the backend's two services means the flags cleared below are set on the list
        // that stays, not on the default one it replaces.
        await(() -> ServiceLocator.getInstance().getServiceManager().getServices().size() == 2);
        ServiceLocator.getInstance().getServiceManager().getServices().forEach(service -> service.registered = false);
        RecyclerView list = feed("1001-20240503");
        View root = list.getRootView();
        assertEquals("The Morning Courier", ((TextView) root.findViewById(R.id.toolbar_spinner)).getText().toString());
        ArticleFlowDialog flow = open(list, "Library opens late on Fridays");
        assertTrue(((TextView) flow.findViewById(R.id.article_text)).getText().toString().startsWith("The central library"));
        flow.dismiss();

        // Subscribing before the click captures the event the toggle posts; values().get(0) is the
        // first LibraryEvent after this point.
        TestObserver<LibraryEvent> events = EventBus.listen(LibraryEvent.class).test();
        // The current state is read rather than assumed, so the assertion checks a flip whichever
        // way it starts.
        boolean favourite = ServiceLocator.getInstance().getNewspaperCatalog().getNewspaper("1001").isFavorite;
        assertEquals(View.VISIBLE, root.findViewById(R.id.tools_favorite).getVisibility());
        root.findViewById(R.id.tools_favorite).performClick();
        assertEquals(!favourite, ServiceLocator.getInstance().getNewspaperCatalog().getNewspaper("1001").isFavorite);
        assertEquals(LibraryEvent.Type.Favorites, events.values().get(0).type);

        // A restricted issue's article opens under the restrictions the backend gives, now kept.
        flow = open(feed("1002-20240503"), "Markets close higher");
        assertFalse(flow.options.translationEnabled);
        // The kept restrictions are a file named by the issue id inside the restrictions
        // directory.
        assertTrue(new File(AppStorage.getDir("restrictions"), "1002-20240503").exists());
    }
}
