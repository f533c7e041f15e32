/*
 * Launches the app on newsstand links under Robolectric against the shared test backend, waits for
 * the screens to fill from it, and compares their visible texts joined by |. The expected titles,
 * cids, profile ids and counts come from that backend's data. One test stops the backend to force
 * an error and then restarts it on the same port, because the app already holds that address.
 * Another sets the current service's user id so that a channel becomes the user's own.
 */
package app;

import static app.StartApp.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.di.graph.ServiceLocator;
import app.services.reachability.ServiceStore;
import backend.BackendServer;

import com.evsanor.pressreader.android.reading.nativeflow.model.Collection;
import com.evsanor.pressreader.android.reading.nativeflow.views.SocialNetworksView;
import com.evsanor.pressreader.android.view.ButtonEx;
import com.evsanor.pressreader.android.view.LoadingStatusView;
import com.freerange360.mpp.ThisIsLondon.R;

import java.net.URI;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** The channels dialog, the collections popup, collection detail and a channel's header, opened by app links. */
@RunWith(RobolectricTestRunner.class)
public class ChannelsAndCollectionsTest {

    @BeforeClass
    public static void backend() throws Exception {
        // Every test in the class talks to this one server; the first test replaces it with a
        // server restarted on the same port.
        Backend.start();
    }

    static String texts(View view) {
        StringBuilder out = new StringBuilder();
        StartApp.texts(view, out);
        // Trimming drops the outer line breaks and the inner ones become |, so texts on the lines
        // "Latest news" and "2" compare as "Latest news|2".
        return out.toString().trim().replace('\n', '|');
    }

    @Test
    public void channelsDialogListsFollowedTitlesThenTheOtherSourcesAndRetriesAfterAnError() throws Exception {
        // The port is kept so that the restarted server below answers at the backend.url the app
        // already read; stopping the server makes the first load fail.
        int port = URI.create(Backend.server.url()).getPort();
        Backend.server.stop();
        Activity activity = StartApp.launch("newsstand://open/channels");
        LoadingStatusView status = activity.findViewById(R.id.oem_channels_loading_status_view);
        // The Retry button shows only in LoadingStatusView's error state, so this waits for the
        // failure, whose message must not be empty.
        await(() -> status.button.getVisibility() == View.VISIBLE);
        assertTrue(status.message.getText().length() > 0);

        // Assigning the restarted server back keeps Backend.server pointing at the running server
        // for the tests that follow.
        Backend.server = BackendServer.start(port, null);
        status.button.performClick();
        View list = activity.findViewById(R.id.oem_channels_list);
        await(() -> texts(list).length() > 0);
        // Followed titles come first under their heading, then the remaining sources under Other
        // sources.
        assertEquals("Following|The Morning Courier|Evening Ledger|Other sources|Le Quotidien du Port", texts(list));
        assertEquals(View.GONE, status.getVisibility());
        ViewGroup.LayoutParams box = activity.findViewById(R.id.dialog_content).getLayoutParams();
        assertEquals(activity.getResources().getDimensionPixelOffset(R.dimen.dialog_width), box.width);
        // The dialog box is as wide as the dialog_width dimension and 600 dp high, converted to
        // pixels with the screen density.
        assertEquals((int) (600 * activity.getResources().getDisplayMetrics().density), box.height);

        activity.findViewById(R.id.oem_channels_close).performClick();
        // Running the main looper's pending work lets the dismissal finish before the list is
        // looked up again.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(activity.findViewById(R.id.oem_channels_list));
    }

    @Test
    public void withoutFollowedTitlesTheChannelsAreListedUnderSources() throws Exception {
        // the first dialog loads the catalog, which the second one, given its cids, reads
        View first = StartApp.launch("newsstand://open/channels").findViewById(R.id.oem_channels_list);
        await(() -> texts(first).length() > 0);
        // Given one cid, the dialog lists only that title, and with nothing followed the heading
        // reads Sources instead of Other sources.
        Activity activity = StartApp.launch("newsstand://open/channels?cids=1003");
        View list = activity.findViewById(R.id.oem_channels_list);
        await(() -> texts(list).length() > 0);
        assertEquals("Sources|Le Quotidien du Port", texts(list));
    }

    @Test
    public void collectionsPopupListsTheTitlesCollectionsAndReturnsTheTappedOne() throws Exception {
        Activity activity = StartApp.launch("newsstand://open/collections?cid=1001");
        ViewGroup list = activity.findViewById(R.id.collections_list);
        await(() -> texts(list).length() > 0);
        assertEquals("Latest news|Harbour stories", texts(list));
        TextView title = activity.findViewById(R.id.oem_collections_title);
        await(() -> "The Morning Courier".contentEquals(title.getText()));

        // The second row is Harbour stories. The tap must finish the popup with RESULT_OK and put
        // the cid, the collection and its profile id in the result as extras.
        list.getChildAt(1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent result = shadowOf(activity).getResultIntent();
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals("1001", result.getStringExtra("COLLECTIONS_CID"));
        assertEquals("c-harbour", ((Collection) result.getParcelableExtra("SELECTED_COLLECTION")).id);
        assertEquals("p1001", result.getStringExtra("SELECTED_COLLECTION_PROFILE_ID"));
        assertNull(activity.findViewById(R.id.collections_list));

        // A title without collections ends in the message state with the empty-result text, not in
        // the error state.
        Activity empty = StartApp.launch("newsstand://open/collections?cid=1003");
        LoadingStatusView status = empty.findViewById(R.id.collections_loading_status_view);
        await(() -> status.message.getVisibility() == View.VISIBLE);
        assertEquals(empty.getString(R.string.collections_empty_result), status.message.getText().toString());
    }

    @Test
    public void collectionDetailShowsTheCollectionItsTitleProfileAndSiblings() throws Exception {
        Activity activity = StartApp.launch("newsstand://open/collection?cid=1001&id=c-harbour&title=Harbour%20stories");
        View siblings = activity.findViewById(R.id.collection_siblings);
        await(() -> texts(siblings).length() > 0 && texts(activity.findViewById(R.id.collection_newspaper)).length() > 0);
        assertEquals("Latest news", texts(siblings));
        assertEquals("Harbour stories", ((TextView) activity.findViewById(R.id.collection_title)).getText().toString());
        assertEquals("The Morning Courier", ((TextView) activity.findViewById(R.id.collection_newspaper)).getText().toString());
        assertEquals("p1001", ((TextView) activity.findViewById(R.id.collection_profile)).getText().toString());
    }

    @Test
    public void channelHeaderShowsTheProfileItsLinksAndCollections() throws Exception {
        Activity activity = StartApp.launch("newsstand://open/channel?cid=1001");
        TextView name = activity.findViewById(R.id.channel_name);
        await(() -> name.getText().length() > 0);
        assertEquals("The Morning Courier", name.getText().toString());
        assertEquals("Newsdesk, Courier Media", ((TextView) activity.findViewById(R.id.channel_title)).getText().toString());
        assertEquals("1 Harbour Road", ((TextView) activity.findViewById(R.id.channel_address)).getText().toString());
        SocialNetworksView links = activity.findViewById(R.id.socialNetworks);
        // Facebook stays hidden, as every button does until setLink gives it a link; Twitter,
        // website and e-mail were each given one.
        assertEquals(View.GONE, links.facebookButton.getVisibility());
        assertEquals(View.VISIBLE, links.twitterButton.getVisibility());
        assertEquals(View.VISIBLE, links.websiteButton.getVisibility());
        assertEquals(View.VISIBLE, links.emailButton.getVisibility());
        // The count is shown in parentheses. Below it, each collection's name is followed by its
        // number, and the info rows include the follower count.
        assertEquals("(2)", ((TextView) activity.findViewById(R.id.collections_count)).getText().toString());
        ViewGroup collections = activity.findViewById(R.id.collections_list);
        assertEquals("Latest news|2|Harbour stories|1", texts(collections));
        assertTrue(texts(activity.findViewById(R.id.channelInfoList)).contains("Followers|120"));

        // Tapping the Harbour stories entry opens its collection detail, which is recognised by
        // the siblings view appearing and filling.
        collections.getChildAt(2).performClick();
        await(() -> activity.findViewById(R.id.collection_siblings) != null && texts(activity.findViewById(R.id.collection_siblings)).length() > 0);
        assertEquals("Harbour stories", ((TextView) activity.findViewById(R.id.collection_title)).getText().toString());
    }

    /**
     * Native graphics mode measures text with real fonts, and the qualifiers give a 400 dp wide
     * xhdpi screen, which is 800 px at density 2, so the widths are those of a phone.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Config(qualifiers = "w400dp-h700dp-xhdpi")
    public void allSixContactButtonsFitAPhoneWideScreenEachOnOneLine() throws Exception {
        Activity activity = StartApp.launch("newsstand://open/channel?cid=1002");
        SocialNetworksView links = activity.findViewById(R.id.socialNetworks);
        View[] buttons = {links.facebookButton, links.googleButton, links.twitterButton, links.websiteButton, links.phoneButton, links.emailButton};
        // Waits until the e-mail button is shown, then idles the main looper so that layout has
        // run before positions and line counts are read.
        await(() -> links.emailButton.isShown());
        shadowOf(Looper.getMainLooper()).idle();
        int screen = activity.getWindow().getDecorView().getWidth();
        for (View button : buttons) {
            int[] at = new int[2];
            button.getLocationOnScreen(at);
            String word = ((TextView) button).getText().toString();
            // Each button must be shown, start at or to the right of the screen's left edge, and
            // end within the screen's width; the button's word labels a failing assertion.
            assertTrue(word, button.isShown() && at[0] >= 0 && at[0] + button.getWidth() <= screen);
            // A line count of one means the word was not wrapped to fit its row.
            assertEquals(word, 1, ((TextView) button).getLineCount());
        }
    }

    @Test
    public void theFollowButtonOfAnotherOnesChannelFollowsItAndStopsFollowingIt() throws Exception {
        ButtonEx follow = StartApp.launch("newsstand://open/channel?cid=1001").findViewById(R.id.follow);
        // This channel belongs to another profile, so it starts unfollowed; each tap flips it, and
        // the text changes once the change has gone through.
        await(() -> "Follow".contentEquals(follow.textView.getText()));
        follow.performClick();
        await(() -> "Following".contentEquals(follow.textView.getText()));
        follow.performClick();
        await(() -> "Follow".contentEquals(follow.textView.getText()));
    }

    @Test
    public void theFollowingRowOfOnesOwnChannelOpensTheChannelsFollowed() throws Exception {
        ServiceStore store = ServiceLocator.getInstance().getServiceManager();
        // Waits until both services are loaded, then sets the current one's user id to the
        // channel's profile id, which makes the channel the user's own.
        await(() -> store.getServices().size() == 2);
        store.getCurrentService().userId = "p1001";
        Activity activity = StartApp.launch("newsstand://open/channel?cid=1001");
        ViewGroup rows = activity.findViewById(R.id.channelInfoList);
        // Only one's own channel starts with a Following row, here with a count of 2, ahead of the
        // 120 followers.
        await(() -> texts(rows).startsWith("Following|2|Followers|120"));
        // Tapping that row opens the channels dialog, which lists the same followed titles and
        // other sources as in the first test.
        rows.getChildAt(0).performClick();
        await(() -> activity.findViewById(R.id.oem_channels_list) != null && texts(activity.findViewById(R.id.oem_channels_list)).length() > 0);
        assertEquals("Following|The Morning Courier|Evening Ledger|Other sources|Le Quotidien du Port", texts(activity.findViewById(R.id.oem_channels_list)));
    }
}
