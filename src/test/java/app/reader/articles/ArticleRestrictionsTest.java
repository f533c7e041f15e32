/*
 * Robolectric test of how ArticleNavigator opens an article from a restricted issue. The
 * restrictions come from the backend behind a progress dialog and are kept in a file per issue
 * under AppStorage's restrictions directory; later opens read that file instead. One navigator
 * with a do-nothing listener is reused for every open, and the kept file is rewritten by hand
 * between opens to steer which path is taken. After each open, loaded waits until the flow dialog
 * is ready, and the dialog's options show which restrictions applied.
 */
package app.reader.articles;

import static app.StartApp.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;
import app.Backend;
import app.StartApp;
import app.reader.layout.mode.ReaderMode;
import app.search.SearchParams;
import app.sections.SectionInfo;
import app.services.reachability.AppStorage;
import app.services.reachability.issues.Issue;
import app.services.reachability.model.Article;
import app.services.reachability.model.ArticleIssueInfo;
import com.freerange360.mpp.ThisIsLondon.R;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.GregorianCalendar;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ArticleRestrictionsTest {

    @BeforeClass
    public static void backend() throws Exception {
        Backend.start();
    }

    /** An article of the Newsstand service's restricted issue of that cid on 3 May 2024. */
    static Article restricted(String id, String cid) {
        Article article = new Article();
        article.id = id;
        article.issueInfo = new ArticleIssueInfo();
        article.issueInfo.cid = cid;
        article.issueInfo.date = new GregorianCalendar(2024, 4, 3).getTime();
        article.issueInfo.issue = new Issue();
        article.issueInfo.issue.issueInfo = article.issueInfo;
        article.issueInfo.issue.serviceName = "Newsstand";
        article.issueInfo.issue.restricted = true;
        return article;
    }

    /** The navigator's flow once it has loaded. */
    static ArticleFlowDialog loaded(ArticleNavigator navigator) throws InterruptedException {
        // The flow counts as loaded only when it exists, the navigator has cleared its progress
        // dialog, and the flow's own progress view is gone.
        await(() -> navigator.currentFlow != null && navigator.progressDialog == null
                && ((ArticleFlowDialog) navigator.currentFlow).findViewById(R.id.progress).getVisibility() == View.GONE);
        return (ArticleFlowDialog) navigator.currentFlow;
    }

    static String shown(ArticleFlowDialog flow, int id) {
        return ((TextView) flow.findViewById(id)).getText().toString();
    }

    @Test
    public void aRestrictedIssueOpensUnderItsRestrictionsFromTheBackendOrTheCache() throws Exception {
        // The navigator is built on the launched activity, and its listener is set before any
        // open; every callback does nothing and the mode is fixed to Text.
        ArticleNavigator navigator = new ArticleNavigator(StartApp.launch(null));
        navigator.listener = new ArticleNavigator.Listener() {
            public void onArticleMenuClick(Article a, View view) {}
            public void onArticleSelected(Article a) {}
            public void onArticleShared(Article a) {}
            public void onCollectionSelected(SearchParams search) {}
            public void onCollectionLoaded(SearchParams searchInfo) {}
            public void onPageNavigated(String issueId, int page) {}
            public Object getSelectedObject() { return null; }
            public void onSectionChanged(SectionInfo section) {}
            public ReaderMode getMode() { return ReaderMode.Text; }
        };

        // No restrictions kept yet: they are asked for behind the progress dialog, then kept.
        navigator.openArticleFromView(restricted("a3", "1002"), 0, 0, null, true, true);
        // The progress dialog is checked right after the call, while the request is still
        // outstanding.
        assertTrue(navigator.progressDialog.isShowing());
        ArticleFlowDialog flow = loaded(navigator);
        assertEquals("Markets close higher", shown(flow, R.id.article_title));
        assertTrue(shown(flow, R.id.article_text).startsWith("Shares rose"));
        // Under the backend's restrictions for this issue, share, radio and translation are all
        // off.
        assertFalse(flow.options.showShare || flow.options.radioAvailable || flow.options.translationEnabled);
        // The kept file is named after the issue id, the cid and the yyyyMMdd date: 1002 and May
        // 3, 2024 give 1002-20240503.
        File cache = new File(AppStorage.getDir("restrictions"), "1002-20240503");
        assertTrue(new String(Files.readAllBytes(cache.toPath()), StandardCharsets.UTF_8).contains("\"restricted\":true"));

        // Kept restrictions are used as they are, with no request.
        Files.write(cache.toPath(), "{\"issueId\":\"1002-20240503\",\"restricted\":false}".getBytes(StandardCharsets.UTF_8));
        // The file now says restricted false, so there is no progress dialog and share is on; the
        // kept file alone decided.
        navigator.openArticleFromView(restricted("a3", "1002"), 0, 0, null, true, true);
        assertNull(navigator.progressDialog);
        assertTrue(loaded(navigator).options.showShare);

        // A kept file cut short is no restrictions: they are asked for again.
        Files.write(cache.toPath(), "{\"issueId\":".getBytes(StandardCharsets.UTF_8));
        // The truncated file does not parse and counts as absent, so the backend's restricted
        // answer applies again and share is off.
        navigator.openArticleFromView(restricted("a3", "1002"), 0, 0, null, true, true);
        assertFalse(loaded(navigator).options.showShare);

        // When the backend has no restrictions for the issue, the article opens with the defaults.
        navigator.openArticleFromView(restricted("x1", "9999"), 0, 0, null, true, true);
        // The backend has no restrictions for cid 9999, so the defaults apply with share on, and
        // the article text is the network error string.
        flow = loaded(navigator);
        assertTrue(flow.options.showShare);
        assertFalse(flow.options.fromSearch);
        assertEquals(flow.getContext().getString(R.string.error_network_error), shown(flow, R.id.article_text));
    }
}
