/*
 * Robolectric tests of the home screen shown after the splash: the hub's list and its reaction to
 * app events, the loading flag during a sign-in, the retry button, and My Library with its rows.
 * Each test launches with no link, then openHome ends the splash and drains the main looper. The
 * tests then work through the ServiceLocator's shared singletons and post events on the EventBus.
 * Work runs on background threads and on the main looper, so the tests poll with await or idle the
 * looper after each post before asserting.
 */
package app.home;

import static app.StartApp.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import app.Backend;
import app.StartApp;
import app.catalog.hub.HubContract;
import app.catalog.model.CatalogManager;
import app.di.graph.ServiceLocator;
import app.events.EventBus;
import app.events.FavoritesUpdatedEvent;
import app.events.SubscriptionChangedEvent;
import app.services.reachability.IssueDownloader;
import app.services.reachability.ServiceReachability;
import app.home.feed.HomeFragment;
import app.reader.subscribe.IssueReaderController;
import com.bluelinelabs.conductor.Controller;
import io.reactivex.observers.TestObserver;
import io.reactivex.plugins.RxJavaPlugins;
import java.util.concurrent.CopyOnWriteArrayList;
import app.services.events.CatalogUpdatedEvent;
import app.services.events.OnboardingEvent;
import app.services.events.PublicationsChangedEvent;
import app.services.reachability.events.AccountEvent;
import app.services.reachability.events.CatalogRefreshEvent;
import app.services.reachability.events.LibraryEvent;
import com.app.android.core.main.MainActivity;
import com.evsanor.pressreader.android.core.Service;
import com.freerange360.mpp.ThisIsLondon.R;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/** The home screen after the splash. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    /**
     * Runs once before the class's tests; every launch below talks to this backend.
     */
    @BeforeClass
    public static void backend() throws Exception {
        Backend.start();
    }

    /**
     * onDone ends the splash, and idling the main looper runs the queued router change, so the
     * home fragment sits at the bottom of the backstack at index 0.
     */
    static HomeFragment openHome(MainActivity activity) {
        activity.onDone();
        shadowOf(Looper.getMainLooper()).idle();
        return (HomeFragment) activity.router.getBackstack().get(0).controller();
    }

    @Test
    public void homeHoldsTheHubAndEachRefreshEventStartsItOver() throws Exception {
        MainActivity activity = (MainActivity) StartApp.launch(null);
        HomeFragment home = openHome(activity);
        // The hub is ready once it lists the three newspapers the backend serves.
        await(() -> home.getHub().getViewModel().getNewspapers().size() == 3);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.hub_list).getVisibility());

        // Only RefreshEvents are kept; other hub events are ignored.
        List<HubContract.HubEvent> refreshes = new ArrayList<>();
        // observeForever needs no lifecycle owner, and the observer stays attached for the rest of
        // the test.
        home.getHub().getViewModel().getEvents().observeForever(e -> {
            if (e instanceof HubContract.HubEvent.RefreshEvent) refreshes.add(e);
        });
        // a favourite toggled (LibraryEvent) first, as the app posts it
        for (Object event : new Object[]{new LibraryEvent(LibraryEvent.Type.Favorites), new FavoritesUpdatedEvent(), new PublicationsChangedEvent(),
                new CatalogRefreshEvent(ServiceLocator.getInstance().getServiceManager().getCurrentService()),
                new SubscriptionChangedEvent(), new CatalogUpdatedEvent()}) {
            // The size taken before each post makes the check per event: every event must add at
            // least one refresh of its own, and the class name in the message tells which event
            // failed.
            int before = refreshes.size();
            EventBus.post(event);
            // The bus delivery and the hub's reaction run on the main looper, so the looper is
            // idled before counting.
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(event.getClass().getSimpleName(), refreshes.size() > before);
        }

        // the onboarding banner, once the onboarding asks for it, with its analytics event
        ServiceLocator.getInstance().getUserSettings().sharedPreferences.edit()
                .putBoolean("need_show_onboarding_finished_bannerDESTINATION_SCREEN_LOCAL_STORE", true).commit();
        // The preference flag written just above is committed synchronously, so it is already set
        // when the onboarding event is handled.
        EventBus.post(new OnboardingEvent());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.home_banner).getVisibility());
        // The analytics event is found among the log lines tagged Analytics, by a message that
        // starts with PR_Banner.
        assertTrue(ShadowLog.getLogsForTag("Analytics").stream().anyMatch(l -> l.msg.startsWith("PR_Banner ")));
    }

    @Test
    public void aSignInUpdatesItsServiceCatalogUnderTheLoadingFlag() throws Exception {
        MainActivity activity = (MainActivity) StartApp.launch(null);
        HomeFragment home = openHome(activity);
        ServiceReachability reachability = ServiceLocator.getInstance().getServiceReachability();
        // the start's catalog loads have ended, so the first catalog to end after the sign-in is its own
        await(() -> home.getHub().getViewModel().getNewspapers().size() == 3 && reachability.getReachableServices().size() == 2);
        // an account signed in on a service whose catalog the app has not loaded yet
        Service account = new Service(3L, "Reader account", ServiceLocator.getInstance().getServiceManager().getServices().get(1).baseUrl);
        // The account is given a userId, as a signed-in reader has.
        account.userId = "reader-9";
        List<Boolean> flags = new ArrayList<>();
        // Every value the loading LiveData takes is recorded in order, so the true during the load
        // and the false after it are both kept.
        home.getLoadingLiveData().observeForever(flags::add);
        // the catalog's load (synchronized on it) waits while the test holds it, so the flag is seen
        synchronized (CatalogManager.get(account)) {
            EventBus.post(new AccountEvent(account));
            // The lock is released only after true has been seen, which lets the blocked load
            // finish and the flag fall back.
            await(() -> flags.contains(true));
        }
        // The last recorded value turns false once the catalog load has ended.
        await(() -> !flags.get(flags.size() - 1));
        assertTrue(flags.contains(true));
        assertFalse(flags.get(flags.size() - 1));
        // The progress view follows the flag and is gone once the flag is false.
        assertEquals(View.GONE, activity.findViewById(R.id.home_progress).getVisibility());
    }

    @Test
    public void theRetryRefreshesTheCatalogAndItsListenersHearOfIt() throws Exception {
        MainActivity activity = (MainActivity) StartApp.launch(null);
        HomeFragment home = openHome(activity);
        ServiceReachability reachability = ServiceLocator.getInstance().getServiceReachability();
        await(() -> home.getHub().getViewModel().getNewspapers().size() == 3 && reachability.getReachableServices().size() == 2);
        long lastCheck;
        // lastRefreshTime is read every 300 ms until two reads agree, so a late check left over
        // from the start cannot be taken for the one the retry causes.
        do {
            // the checks of the start have ended
            lastCheck = reachability.lastRefreshTime;
            Thread.sleep(300);
        } while (lastCheck != reachability.lastRefreshTime);
        // This settled time is the baseline; the retry must move it.
        long before = lastCheck;
        activity.findViewById(R.id.home_retry).performClick();
        // the catalog refreshed: the services are checked again (ServiceReachability hears the event)
        StartApp.await(() -> reachability.lastRefreshTime != before);
    }

    @Test
    public void myLibraryFromHomeListsTheHeldIssuesWithListenForARadioTitleOnly() throws Exception {
        MainActivity activity = (MainActivity) StartApp.launch(null);
        // Both services must be known, because the fetches below take them by index.
        await(() -> ServiceLocator.getInstance().getServiceManager().getServices().size() == 2);
        List<Service> services = ServiceLocator.getInstance().getServiceManager().getServices();
        // Locale.US keeps date parsing independent of the device locale.
        SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        // issues the app got from the backend: one on the radio service, one on the other
        IssueDownloader downloader = ServiceLocator.getInstance().getIssueDownloader();
        // blockingGet waits for each download, so both issues are held before My Library opens.
        downloader.fetch("1001", day.parse("2024-05-03"), false, services.get(0), null, false).blockingGet();
        downloader.fetch("1003", day.parse("2024-05-02"), false, services.get(1), null, false).blockingGet();
        openHome(activity);
        activity.findViewById(R.id.home_my_library).performClick();
        RecyclerView list = activity.findViewById(R.id.my_library_list);
        await(() -> list.getChildCount() == 2);
        // The rows are read by position: the first holds the 1001 issue and the second the 1003
        // issue, as the titles below assert.
        View radio = list.getChildAt(0), other = list.getChildAt(1);
        assertEquals("The Morning Courier", ((TextView) radio.findViewById(R.id.title)).getText().toString());
        assertEquals("Le Quotidien du Port", ((TextView) other.findViewById(R.id.title)).getText().toString());
        // Listen is enabled only on the row of the radio title.
        assertTrue(radio.findViewById(R.id.item_listen).isEnabled());
        assertFalse(other.findViewById(R.id.item_listen).isEnabled());
        // a long press selects an issue: its thumbnail is tinted
        assertTrue(radio.performLongClick());
        // Selection shows as a colour filter on the thumbnail, so a non-null filter means the row
        // is selected.
        assertTrue(((ImageView) radio.findViewById(R.id.thumbnail)).getColorFilter() != null);
    }

    /** My Library from the home screen, holding the issue of 1001 on May 3 the app got from the backend. */
    static RecyclerView myLibraryHoldingOneIssue(MainActivity activity) throws Exception {
        // The services must be listed first, because the fetch takes the first one by index.
        await(() -> ServiceLocator.getInstance().getServiceManager().getServices().size() == 2);
        Service service = ServiceLocator.getInstance().getServiceManager().getServices().get(0);
        ServiceLocator.getInstance().getIssueDownloader()
                .fetch("1001", new SimpleDateFormat("yyyy-MM-dd", Locale.US).parse("2024-05-03"), false, service, null, false).blockingGet();
        openHome(activity);
        activity.findViewById(R.id.home_my_library).performClick();
        RecyclerView list = activity.findViewById(R.id.my_library_list);
        // The fetch has ended before My Library opens, so its single row appears once the list is
        // laid out.
        StartApp.await(() -> list.getChildCount() == 1);
        return list;
    }

    @Test
    public void aTapOnAHeldIssueInMyLibraryOpensItInTheReader() throws Exception {
        MainActivity activity = (MainActivity) StartApp.launch(null);
        // Tapping the one held row opens that issue in the reader.
        myLibraryHoldingOneIssue(activity).getChildAt(0).performClick();
        StartApp.await(() -> activity.findViewById(R.id.flow_list) != null);
        // The reader is the controller at the end of the backstack.
        Controller top = activity.router.getBackstack().get(activity.router.getBackstackSize() - 1).controller();
        assertTrue(top instanceof IssueReaderController);
        assertEquals("1001-20240503", top.getArgs().getString("issue_id"));
    }

    @Test
    public void aCatalogRefreshWhileMyLibraryIsOpenReachesItsRowsOnTheMainThread() throws Exception {
        // The list is thread-safe because RxJava may call its error handler from any thread;
        // errors that reach the handler are collected so the test can assert that there were none.
        List<Throwable> errors = new CopyOnWriteArrayList<>();
        RxJavaPlugins.setErrorHandler(errors::add);
        try {
            MainActivity activity = (MainActivity) StartApp.launch(null);
            myLibraryHoldingOneIssue(activity);
            // the rows subscribed first, so they have had the services once this observer has them
            TestObserver<List<Service>> services = ServiceLocator.getInstance().getServiceReachability().servicesSubject.skip(1).test();
            EventBus.post(new CatalogRefreshEvent(ServiceLocator.getInstance().getServiceManager().getCurrentService()));
            services.awaitCount(1);
            // Idling the main looper runs the rows' handling queued there before the errors are
            // checked.
            shadowOf(Looper.getMainLooper()).idle();
            // One refresh must yield exactly one new services list.
            assertEquals(1, services.valueCount());
            assertEquals(new ArrayList<Throwable>(), errors);
        } finally {
            // Setting the handler back to null restores RxJava's default for later tests in the
            // same JVM.
            RxJavaPlugins.setErrorHandler(null);
        }
    }
}
