/*
 * Opens the reading screens by their deep links against the shared backend and checks what they
 * show. These are an article's page number in the pager, an unknown issue's error, the details
 * screen with its tools and source, and the home screen's title after a sign-in. details launches
 * an article link, waits for its title, taps the Details tool and waits until the details
 * controller is on top with the title shown. Text lookups go through StartApp.find on the decor
 * view.
 */
package app.reader.subscribe;

import static app.StartApp.await;
import static app.StartApp.find;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import androidx.appcompat.app.ActionBar;
import app.Backend;
import app.StartApp;
import com.app.android.core.main.MainActivity;
import com.freerange360.mpp.ThisIsLondon.R;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import signin.SignInProvider;

/** The reading screens opened by their links, and the home screen reached by signing in. */
@RunWith(RobolectricTestRunner.class)
public class ReadingScreensTest {

    @BeforeClass
    public static void backend() throws Exception {
        Backend.start();
    }

    /** The article's details screen, opened by the Details tool of its page in the articles pager. */
    static MainActivity details(String link, String title) throws Exception {
        // The title is awaited before the tap so the Details tool belongs to the loaded article
        // page.
        MainActivity activity = (MainActivity) StartApp.launch(link);
        View root = activity.getWindow().getDecorView();
        await(() -> find(root, title) != null);
        activity.findViewById(R.id.tools_details).performClick();
        // Both checks are needed: the controller on top alone could still be laying out before the
        // title is found in it.
        await(() -> activity.router.getBackstack().get(activity.router.getBackstackSize() - 1).controller() instanceof ArticleDetailsController
                && find(root, title) != null);
        return activity;
    }

    @Test
    public void thePagersArticlesShowTheirPageOfTheIssue() throws Exception {
        ProviderSignInTest.currentService().userId = "reader-1";
        View root = StartApp.launch("newsstand://open/article?id=a1&issue=1001-20240503").getWindow().getDecorView();
        await(() -> find(root, "p. 1") != null);
    }

    @Test
    public void anUnknownIssueShowsItsError() throws Exception {
        View root = StartApp.launch("newsstand://open/issue?id=2001-20991231").getWindow().getDecorView();
        // The error text names the issue id the link asked for.
        await(() -> find(root, "no issue 2001-20991231") != null);
    }

    @Test
    public void theDetailsToolsShowAndShare() throws Exception {
        MainActivity activity = details("newsstand://open/article?id=a1&issue=1001-20240503", "Harbour bridge reopens after repairs");
        View root = activity.getWindow().getDecorView();
        View share = root.findViewById(R.id.tools_share);
        // The share tool is hidden until the Tools entry is tapped.
        assertTrue(!share.isShown());
        find(root, "Tools").performClick();
        assertTrue(share.isShown());
        share.performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        // A null chooser yields a failed equality instead of a NullPointerException on getAction.
        assertEquals(Intent.ACTION_CHOOSER, chooser == null ? null : chooser.getAction());
    }

    @Test
    public void theDetailsNameTheirSourceWithoutItsProfile() throws Exception {
        View root = details("newsstand://open/article?id=a4&issue=1003-20240502", "Le port accueille un nouveau ferry").getWindow().getDecorView();
        // The source's name is shown even though the details have no profile for it.
        await(() -> find(root, "Le Quotidien du Port") != null);
    }

    @Test
    public void afterSigningInTheHomeScreenShowsItsOwnTitle() throws Exception {
        MainActivity activity = (MainActivity) StartApp.launch(null);
        ProviderSignInTest.currentService();
        SignInProvider.get("phone").consent();
        WebView page = ProviderSignInTest.openSignIn(activity);
        // The sign-in page titles the activity before the link is handled, so the change below
        // comes from the sign-in.
        assertEquals("Sign in", activity.getTitle().toString());
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "newsstand://open?provider=phone");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Newsstand", activity.getTitle().toString());
        // Masking with DISPLAY_HOME_AS_UP gives 0 only when the up arrow is off on the home
        // screen.
        assertEquals(0, activity.getSupportActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP);
    }
}
