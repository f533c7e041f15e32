/*
 * Robolectric tests of the article flow opened through an app link for a set of pages in one
 * issue. They check the rows the flow lists, that tapping a row shows its article, and the row
 * menu's share and details items. pageSetRows waits until the latest dialog is an
 * ArticleFlowDialog holding rows. The tests then act on those rows and on the last popup menu that
 * Robolectric recorded.
 */
package app.reader.articles;

import static app.StartApp.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.PopupMenu;
import android.widget.TextView;
import app.Backend;
import app.StartApp;
import app.reader.subscribe.ArticleDetailsController;
import com.app.android.core.main.MainActivity;
import com.freerange360.mpp.ThisIsLondon.R;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;

@RunWith(RobolectricTestRunner.class)
public class PageSetFlowTest {

    @BeforeClass
    public static void backend() throws Exception {
        Backend.start();
    }

    /** The rows of the page set's flow, once listed. */
    static ViewGroup pageSetRows() throws Exception {
        // The check uses the most recently shown dialog, so the flow dialog must be the last one
        // shown.
        await(() -> ShadowDialog.getLatestDialog() instanceof ArticleFlowDialog
                && ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(R.id.flow_items)).getChildCount() > 0);
        return ShadowDialog.getLatestDialog().findViewById(R.id.flow_items);
    }

    @Test
    public void aPageSetsFlowListsTheArticlesOnItsPagesAndShowsTheOneTapped() throws Exception {
        // The link asks for pages 2 and 3 of issue 1001-20240503; the titles below are listed in
        // that order.
        StartApp.launch("newsstand://open/issue?id=1001-20240503&pages=2,3");
        ViewGroup rows = pageSetRows();
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < rows.getChildCount(); i++) {
            titles.add(((TextView) rows.getChildAt(i).findViewById(R.id.flow_item_title)).getText().toString());
        }
        assertEquals(Arrays.asList("Library opens late on Fridays", "Rowing club wins regional cup"), titles);

        // Tapping a row's title shows that article in the dialog, which is read again as the
        // latest dialog.
        rows.getChildAt(1).findViewById(R.id.flow_item_title).performClick();
        assertEquals("Rowing club wins regional cup", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.article_title)).getText().toString());
        assertTrue(((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.article_text)).getText().toString().startsWith("The rowing club"));
    }

    @Test
    public void anArticlesMenuInTheFlowSharesItAndOpensItsDetails() throws Exception {
        // Only page 2 is asked for, so the first row is the article on that page.
        MainActivity activity = (MainActivity) StartApp.launch("newsstand://open/issue?id=1001-20240503&pages=2");
        ViewGroup rows = pageSetRows();
        rows.getChildAt(0).findViewById(R.id.flow_item_menu).performClick();
        // Robolectric keeps the last popup shown; item 0 shares the article and item 1 opens its
        // details.
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        assertEquals("Article details", menu.getMenu().getItem(1).getTitle().toString());

        // The menu listener is called directly, as a tap on the item would call it.
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().getItem(0));
        // Sharing starts a chooser, and the intent wrapped in its EXTRA_INTENT carries the article
        // title as the subject.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals("Library opens late on Fridays", chooser.<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getStringExtra(Intent.EXTRA_SUBJECT));

        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().getItem(1));
        // Idling the main looper lets the router push the details controller before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        ArticleDetailsController details = (ArticleDetailsController) activity.router.getBackstack().get(activity.router.getBackstackSize() - 1).controller();
        assertEquals("a6", details.getArgs().getString(ArticleDetailsController.ARTICLE_ID));
        // Opening the details dismisses the flow dialog.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }
}
