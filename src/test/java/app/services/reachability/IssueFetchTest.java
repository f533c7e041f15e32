/*
 * Fetches issues through the issue downloader, first for a cid the data file holds and then for
 * one it lacks. After each fetch the test idles the main looper so posted callbacks have run. It
 * then checks the issue cache, the downloader's `result` value and the response. The second fetch
 * shows a dialog that must be answered before the error result is set.
 */
package app.services.reachability;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import app.Backend;
import app.StartApp;
import app.di.graph.ServiceLocator;
import app.services.reachability.issues.Issue;

import com.evsanor.pressreader.android.core.GetIssuesResponse;
import com.evsanor.pressreader.android.core.Service;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class IssueFetchTest {

    @BeforeClass
    public static void backend() throws Exception {
        Backend.start();
    }

    @Test
    public void anIssueOfTheDataFileFillsTheCacheAndAnUnknownCidGivesTheError() throws Exception {
        StartApp.launch(null);
        IssueDownloader downloader = ServiceLocator.getInstance().getIssueDownloader();
        Service service = ServiceLocator.getInstance().getServiceManager().getCurrentService();
        // Locale.US keeps the date parse independent of the default locale.
        Date date = new SimpleDateFormat("yyyy-MM-dd", Locale.US).parse("2024-05-03");

        // `blockingGet` returns once the fetch completes.
        GetIssuesResponse response = downloader.fetch("1001", date, false, service, null, false).blockingGet();
        // Idling runs the main-thread work the fetch posted before the cache and `result` are
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        Issue issue = downloader.issueCache.findIssue("1001", date);
        assertEquals("The Morning Courier", issue.getIssueInfo().getName());
        // The issue id joins the cid and the compact date with a hyphen.
        assertEquals("1001-20240503", issue.issueId);
        assertTrue(issue.isReady());
        assertTrue(downloader.result.getValue() instanceof Resource.Success);
        // The fetched issue comes with no in-app product SKUs.
        assertTrue(response.getIapProductSkus().isEmpty());

        response = downloader.fetch("9999", date, false, service, null, false).blockingGet();
        // the refusal shows in a dialog over the screen; its button makes it the error result
        StartApp.answerDialog();
        shadowOf(Looper.getMainLooper()).idle();
        // A failed fetch still returns a response, with an empty issue title, while nothing is
        // cached and `result` carries the error message.
        assertFalse(response.isSuccess());
        assertEquals("", response.properties.get("issue-title"));
        assertNull(downloader.issueCache.findIssue("9999", date));
        assertEquals("Unknown title 9999", ((Resource.Error<?>) downloader.result.getValue()).getMessage());
    }
}
