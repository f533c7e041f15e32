/*
 * Opens rich media links through a deep link and checks the web viewer controller that shows them.
 * The checks cover the query parameters added to the loaded URL, the control panel and close
 * button, and the box size on a tablet. openRichMedia encodes the media URL into the link and
 * asserts that the second backstack entry is the viewer, so each test starts with it directly
 * above one root screen.
 */
package app.reader.subscribe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.os.Looper;
import android.view.View;
import app.StartApp;
import com.app.android.core.main.MainActivity;
import com.evsanor.pressreader.android.oem.viewcontroller.kym.KymWebViewerViewController;
import com.freerange360.mpp.ThisIsLondon.R;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class KymViewerTest {

    static MainActivity openRichMedia(String url) throws Exception {
        // Uri.encode keeps the media URL's own ? and & inside the single url parameter of the deep
        // link.
        MainActivity activity = (MainActivity) StartApp.launch("newsstand://open/richmedia?cid=1001&date=20240503&url=" + Uri.encode(url));
        assertTrue(activity.router.getBackstack().get(1).controller() instanceof KymWebViewerViewController);
        return activity;
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void aRichMediaLinkOpensWithItsParametersAndCloses() throws Exception {
        MainActivity activity = openRichMedia("https://media.example/story?param=1&fullscreen=1");
        // With param=1 in the link, the loaded URL carries added OS, cid, issueDate, dimension and
        // appID values; dimension 360x640 matches the w360dp-h640dp qualifier of this test.
        Uri loaded = Uri.parse(shadowOf((android.webkit.WebView) activity.findViewById(R.id.webview)).getLastLoadedUrl());
        assertEquals("1", loaded.getQueryParameter("OS"));
        assertEquals("1001", loaded.getQueryParameter("cid"));
        assertEquals("20240503", loaded.getQueryParameter("issueDate"));
        assertEquals("360x640", loaded.getQueryParameter("dimension"));
        assertEquals(activity.getPackageName(), loaded.getQueryParameter("appID"));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.control_panel).getVisibility());

        activity.findViewById(R.id.button_close).performClick();
        // Idling the main looper lets the close click's pop finish before the size is read; 1
        // means only the root screen is left.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, activity.router.getBackstackSize());

        // Without param=1 the URL is loaded exactly as given, with nothing appended.
        activity = openRichMedia("https://media.example/story?fullscreen=1");
        assertEquals("https://media.example/story?fullscreen=1",
                shadowOf((android.webkit.WebView) activity.findViewById(R.id.webview)).getLastLoadedUrl());
    }

    @Test
    @Config(qualifiers = "w800dp-h1280dp-xlarge-mdpi")
    public void aSmallViewLinkOnATabletIsABoxWithCloseOnly() throws Exception {
        MainActivity activity = openRichMedia("https://media.example/quiz?fullscreen=0&smallview=1");
        // On the xlarge mdpi configuration a smallview link gets a container 600 wide, with close
        // shown and back not shown.
        assertEquals(600, activity.findViewById(R.id.web_view_container).getLayoutParams().width);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.button_close).getVisibility());
        assertFalse(activity.findViewById(R.id.button_back).getVisibility() == View.VISIBLE);
    }
}
