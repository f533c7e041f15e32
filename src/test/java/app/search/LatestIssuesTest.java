/*
 * Runs the search screen against a backend of its own. That backend's data is the shared file plus
 * a copied title, Harbour Monthly with cid 1009, that has no issues. A test may stop this backend
 * and start it again. openLatestIssues searches a word, waits for the title, runs a hook, then
 * taps the first title to open its latest issues. viewModel reads the screen's existing view
 * model. The stopped flag and port let startAgain, called after every test, bring the server back
 * at the same address.
 */
package app.search;

import static app.StartApp.await;
import static app.search.SearchTest.page;
import static app.search.SearchTest.texts;
import static app.search.SearchTest.titles;
import static org.junit.Assert.assertEquals;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import app.Backend;
import app.StartApp;
import app.events.EventBus;
import app.home.feed.MultiServiceSearchViewModel;
import app.reader.subscribe.BaseFragment;
import app.services.reachability.Resource;
import app.services.reachability.events.LanguageChangedEvent;
import backend.BackendServer;
import com.app.android.core.main.MainActivity;
import com.evsanor.pressreader.android.publications.view.SearchView;
import com.freerange360.mpp.ThisIsLondon.R;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * A title's latest issues, opened from the titles the search finds, against a backend of its own
 * (the stand-in's data and a title with no issues yet) that a test may stop and start again.
 */
@RunWith(RobolectricTestRunner.class)
public class LatestIssuesTest {
    /**
     * The temporary data file, read again by every restart.
     */
    static Path file;
    /**
     * The running server; it is replaced when startAgain restarts it.
     */
    static BackendServer own;
    /**
     * Kept so a restart listens where the app already points.
     */
    static int port;
    /**
     * True after a test stops own and until startAgain restarts it.
     */
    static boolean stopped;

    @BeforeClass
    public static void backend() throws Exception {
        JsonObject data = JsonParser.parseString(new String(Files.readAllBytes(Paths.get("stubs/backend-data.json")), StandardCharsets.UTF_8)).getAsJsonObject();
        // deepCopy keeps the original first title, with its issues, unchanged in the list while
        // the copy is changed and appended.
        JsonObject title = data.getAsJsonArray("newspapers").get(0).getAsJsonObject().deepCopy();
        title.addProperty("cid", "1009");
        title.addProperty("title", "Harbour Monthly");
        title.add("issues", new JsonArray());
        data.getAsJsonArray("newspapers").add(title);
        file = Files.createTempFile("latest-issues", ".json");
        Files.write(file, data.toString().getBytes(StandardCharsets.UTF_8));
        own = Backend.startOther(file.toString());
        // Only the port is taken from the server's URL, since a restart needs only the port and
        // the same file.
        port = URI.create(own.url()).getPort();
    }

    /** The backend answers again, at the same address. */
    static void startAgain() throws Exception {
        // Only a stopped server is restarted, so a second call, such as the @After after a test
        // that already restarted, starts nothing.
        if (stopped) {
            own = BackendServer.start(port, file.toString());
            stopped = false;
        }
    }

    @After
    public void running() throws Exception {
        // Each test ends with the backend running, even one that failed while it was stopped.
        startAgain();
    }

    @AfterClass
    public static void restore() throws Exception {
        Backend.restore(own);
    }

    /** The search screen's titles for the word, the first of them tapped: its latest issues open. */
    static MainActivity openLatestIssues(String word, String title, Runnable beforeTap) throws Exception {
        MainActivity activity = (MainActivity) StartApp.launch("newsstand://open/search");
        await(() -> activity.findViewById(R.id.search_search) != null);
        ((SearchView) activity.findViewById(R.id.search_search)).setQuery(word, false);
        // page(activity, 2) comes from SearchTest and gives the view listing the titles found.
        View titles = page(activity, 2);
        await(() -> titles(titles, new ArrayList<>()).contains(title));
        // The hook runs after the titles are listed but before the tap, so a test can stop the
        // backend between the search and the issue load.
        beforeTap.run();
        ((ViewGroup) titles.findViewById(R.id.publications_items)).getChildAt(0).performClick();
        await(() -> activity.findViewById(R.id.latest_issues_list) != null);
        return activity;
    }

    static String message(MainActivity activity) {
        return ((TextView) activity.findViewById(R.id.latest_issues_message)).getText().toString();
    }

    /** The view model of the latest issues screen on top. */
    static MultiServiceSearchViewModel viewModel(MainActivity activity) {
        BaseFragment screen = (BaseFragment) activity.router.getBackstack().get(activity.router.getBackstackSize() - 1).controller();
        // The factory throws, so get only returns a view model the screen already holds; a fresh
        // one would fail the test instead of passing on empty data.
        return new ViewModelProvider(screen.getViewModelStore(), new ViewModelProvider.Factory() {
            @Override
            public <T extends ViewModel> T create(Class<T> modelClass) {
                throw new AssertionError("the screen has no view model");
            }
        }).get(MultiServiceSearchViewModel.class);
    }

    @Test
    public void aTitleWithNoIssuesYetListsNoneUnderAnEmptyTitle() throws Exception {
        MainActivity activity = openLatestIssues("monthly", "Harbour Monthly", () -> { });
        MultiServiceSearchViewModel viewModel = viewModel(activity);
        await(() -> viewModel.getState().getValue() instanceof Resource.Success);
        // A Success with an empty newspaper list prints as "[]": the title has no issues.
        assertEquals("[]", viewModel.getState().getValue().getData().newspapers.toString());
        // The first context entry is the empty string for this title.
        assertEquals("", viewModel.getContextLiveDataList().get(0));
    }

    @Test
    public void aLoadThatFailedOnceShowsTheIssuesWhenTheLanguageChanges() throws Exception {
        MainActivity activity = openLatestIssues("ledger", "Evening Ledger", () -> {
            own.stop();
            // Setting stopped lets startAgain and the @After method restart this server.
            stopped = true;
        });
        // A non-empty message means the load failed while the backend was down.
        await(() -> !message(activity).isEmpty());

        startAgain();
        // The language change is what makes the screen load again; the backend answering again is
        // not enough on its own.
        EventBus.post(new LanguageChangedEvent());
        await(() -> texts(activity.findViewById(R.id.latest_issues_list), R.id.publication_date, new ArrayList<>()).size() == 2);
        // The two issue dates are listed and the failure message is cleared.
        assertEquals(2, texts(activity.findViewById(R.id.latest_issues_list), R.id.publication_date, new ArrayList<>()).size());
        assertEquals("", message(activity));
    }
}
