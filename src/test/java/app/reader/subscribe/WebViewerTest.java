/*
 * Checks the web viewer screen opened from the splash buttons and from web deep links. It covers
 * the loaded address or inline HTML, the activity title, the open-externally menu item and the
 * analytics entry. shownPage idles the main looper, asserts that the web viewer is on top and
 * returns its web view; other tests reuse it. openExternallyShown builds the options menu afresh
 * and reads one item's visibility.
 */
package app.reader.subscribe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.Menu;
import android.view.Window;
import android.webkit.WebView;
import android.widget.PopupMenu;
import app.StartApp;
import com.app.android.core.main.MainActivity;
import com.freerange360.mpp.ThisIsLondon.R;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class WebViewerTest {

    static WebView shownPage(MainActivity activity) {
        // Idling first lets pending navigation finish, so the top of the backstack is the screen
        // the last click or link opened.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.router.getBackstack().get(activity.router.getBackstackSize() - 1).controller() instanceof WebViewerFragment);
        return activity.findViewById(R.id.webview);
    }

    static boolean openExternallyShown(MainActivity activity) {
        // A PopupMenu's menu serves as an empty Menu for onCreatePanelMenu to fill, without
        // showing any popup.
        Menu menu = new PopupMenu(activity, null).getMenu();
        activity.onCreatePanelMenu(Window.FEATURE_OPTIONS_PANEL, menu);
        return menu.findItem(R.id.menu_open_external).isVisible();
    }

    @Test
    public void splashSignInAndTryForFreeOpenTheRegistrationPage() throws Exception {
        MainActivity activity = (MainActivity) StartApp.launch(null);
        String registration = activity.getString(R.string.registration_url);
        activity.findViewById(R.id.splash_sign_in).performClick();
        assertEquals(registration, shadowOf(shownPage(activity)).getLastLoadedUrl());
        assertEquals("Sign in", activity.getTitle().toString());
        activity.onBackPressed();
        // Idling finishes the back navigation, so the splash button clicked next is on the screen
        // again.
        shadowOf(Looper.getMainLooper()).idle();
        activity.findViewById(R.id.splash_try_for_free).performClick();
        assertEquals(registration, shadowOf(shownPage(activity)).getLastLoadedUrl());
        assertEquals("Try for free", activity.getTitle().toString());
    }

    @Test
    public void showsAnAddressWithItsTitleOrInlineHtml() throws Exception {
        // The address is URL-encoded inside the deep link's url parameter and arrives decoded in
        // the check below.
        MainActivity activity = (MainActivity) StartApp.launch("newsstand://open/web?url=http%3A%2F%2F127.0.0.1%2Fpage");
        WebView page = shownPage(activity);
        assertEquals("http://127.0.0.1/page", shadowOf(page).getLastLoadedUrl());
        // Calling the chrome client directly stands for the page reporting its title, which then
        // becomes the activity title.
        shadowOf(page).getWebChromeClient().onReceivedTitle(page, "Front page");
        assertEquals("Front page", activity.getTitle().toString());
        assertTrue(openExternallyShown(activity));

        // With content instead of url, the HTML is loaded as data with a base URL, and no
        // open-externally item is offered since there is no address.
        activity = (MainActivity) StartApp.launch("newsstand://open/web?content=%3Cp%3EHello%3C%2Fp%3E");
        assertEquals("<p>Hello</p>", shadowOf(shownPage(activity)).getLastLoadDataWithBaseURL().data);
        assertFalse(openExternallyShown(activity));
    }

    @Test
    public void aWebViewerOpensTheHelpCenterAsTheMainMenusSelection() throws Exception {
        StartApp.launch("newsstand://open/web?url=http%3A%2F%2F127.0.0.1%2Fpage");
        // Launching a web link alone logs the Help Center main-menu selection under the Analytics
        // tag.
        assertTrue(ShadowLog.getLogsForTag("Analytics").stream().anyMatch(item -> item.msg.equals("PR_Main_Menu HELP_CENTER")));
    }
}
