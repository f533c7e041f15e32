/*
 * Opens the publications hub and checks it through its views: rows reads the hub_list adapter's
 * items as strings, and message reads hub_message only while it is visible. openHub waits for the
 * backend's two services, launches the app and calls onDone. hub takes the HubController from the
 * HomeFragment at the bottom of the router's backstack, which gives access to the view model.
 * HubEmptyTest, HubLatestIssuesTest and HubOfflineTest reuse rows and message.
 */
package app.catalog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static app.StartApp.await;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import app.Backend;
import app.StartApp;
import app.catalog.hub.HubController;
import app.catalog.hub.HubViewModel;
import app.catalog.model.Catalog;
import app.catalog.model.CatalogManager;
import app.home.feed.HomeFragment;
import app.catalog.model.Newspaper;
import app.di.graph.ServiceLocator;
import app.services.reachability.Resource;
import app.settings.AppConfig;
import app.services.reachability.ServiceStore;
import app.events.EventBus;
import app.services.reachability.events.LibraryEvent;
import com.app.android.core.main.MainActivity;
import com.freerange360.mpp.ThisIsLondon.R;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The publications hub, opened the way the app opens it: the splash is done (onDone). */
@RunWith(RobolectricTestRunner.class)
public class HubTest {

    @BeforeClass
    public static void backend() throws Exception {
        Backend.start();
    }

    /** The hub after the splash, once the services list has come from the backend. */
    static MainActivity openHub() throws Exception {
        ServiceStore store = ServiceLocator.getInstance().getServiceManager();
        await(() -> store.getServices().size() == 2);
        MainActivity activity = (MainActivity) StartApp.launch(null);
        activity.onDone();
        return activity;
    }

    /** The hub the home screen holds. */
    static HubController hub(MainActivity activity) {
        // The cast assumes the first backstack entry's controller is the HomeFragment; any other
        // controller there makes the cast throw.
        return ((HomeFragment) activity.router.getBackstack().get(0).controller()).getHub();
    }

    static List<String> rows(MainActivity activity) {
        List<String> rows = new ArrayList<>();
        ListView list = activity.findViewById(R.id.hub_list);
        // A missing list or adapter gives an empty result instead of failing, so callers can poll
        // before the hub has built its views; each row is String.valueOf of the adapter item.
        for (int i = 0; list != null && list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            rows.add(String.valueOf(list.getAdapter().getItem(i)));
        }
        return rows;
    }

    static String message(MainActivity activity) {
        TextView message = activity.findViewById(R.id.hub_message);
        // A missing or hidden message reads as the empty string, which callers treat as no
        // message.
        return message != null && message.getVisibility() == View.VISIBLE ? message.getText().toString() : "";
    }

    @Test
    public void afterTheSplashTheHubListsTheServiceTitlesWithTheirLatestIssueDates() throws Exception {
        MainActivity activity = openHub();
        await(() -> rows(activity).size() == 3);
        assertTrue(hub(activity) != null);
        // One row per title, each carrying that title's latest issue date, in this fixed order.
        assertEquals(Arrays.asList("The Morning Courier — May 3, 2024", "Evening Ledger — May 3, 2024",
                "Le Quotidien du Port — May 2, 2024"), rows(activity));
        HubViewModel viewModel = hub(activity).getViewModel();
        assertEquals(Boolean.TRUE, viewModel.getHasMultipleIssues().getValue());
        // the publications RSS feed (the configured feed type) gets the service's cids
        await(() -> viewModel.getRssData().getValue().getData() != null);
        assertEquals(Arrays.asList("1001", "1002", "1003"), viewModel.getRssData().getValue().getData());
    }

    @Test
    public void withAChannelFeedTheHubLoadsThePublisherChannelCollections() throws Exception {
        // The feed settings are changed on the app config before the hub opens, so the view model
        // builds the publisher channel feed instead of the publications RSS feed.
        AppConfig.OemBuildParams params = ServiceLocator.getInstance().getAppConfig().getOemBuildParams();
        params.setNewsFeedApi(AppConfig.FeedType.Channel);
        params.setPublisherChannel("p1001");
        MainActivity activity = openHub();
        HubViewModel viewModel = hub(activity).getViewModel();
        await(() -> viewModel.getRssFeed() != null && viewModel.getRssFeed().getCollectionsResult().getValue() instanceof Resource.Success);
        assertEquals(2, viewModel.getRssFeed().getCollectionsResult().getValue().getData().size());
        // With the channel feed, the per-cid RSS data stays unset; the two collections come from
        // the publisher channel.
        assertEquals(null, viewModel.getRssData().getValue());
    }

    @Test
    public void aUserSignedInToTheServiceStartsPastTheSplashOnTheHub() throws Exception {
        ServiceStore store = ServiceLocator.getInstance().getServiceManager();
        await(() -> store.getServices().size() == 2);
        // A user id on the current service before launch makes the app start past the splash,
        // which is why this test never calls onDone.
        store.getCurrentService().userId = "reader-1";
        MainActivity activity = (MainActivity) StartApp.launch(null);
        assertTrue(hub(activity) != null);
        await(() -> rows(activity).size() == 3);
    }

    @Test
    public void aFavouritesChangeRefreshesTheListToTheFavouriteTitleWithAllItsIssues() throws Exception {
        MainActivity activity = openHub();
        await(() -> rows(activity).size() == 3);
        // the catalog's load has ended (a later one would bring the titles back unmarked)
        Catalog catalog = CatalogManager.get(ServiceLocator.getInstance().getServiceManager().getCurrentService());
        await(() -> !catalog.needsUpdate() && !catalog.isPending);
        for (Newspaper title : catalog.titles()) {
            // Only 1003 becomes a favourite; every other title is set to false, so no earlier flag
            // adds rows.
            title.isFavorite = title.cid.equals("1003");
        }
        EventBus.post(new LibraryEvent(LibraryEvent.Type.Favorites));
        // Three rows alone would also match the list before the change, so a second row starting
        // with Le Quotidien is what shows the refresh happened. The list then holds that one
        // title's three issues, newest first.
        await(() -> rows(activity).size() == 3 && rows(activity).get(1).startsWith("Le Quotidien"));
        assertEquals(Arrays.asList("Le Quotidien du Port — May 2, 2024", "Le Quotidien du Port — May 1, 2024",
                "Le Quotidien du Port — Apr 29, 2024"), rows(activity));
    }
}
