/*
 * Robolectric test of the post editor opened through an app link. It checks the community
 * guidelines text, then checks that publishing with empty fields shows an error dialog and sends
 * nothing. It also checks that a filled title and text reach the backend as styled blocks. The
 * backend's list of posts is counted before publishing, so the test can tell what arrived.
 */
package app.posting;

import static app.StartApp.await;
import static org.junit.Assert.assertEquals;

import android.widget.EditText;
import android.widget.TextView;
import app.Backend;
import app.StartApp;
import app.reader.subscribe.PostFragment;
import com.app.android.core.main.MainActivity;
import com.freerange360.mpp.ThisIsLondon.R;
import com.google.gson.JsonArray;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class PostEditorTest {

    @BeforeClass
    public static void backend() throws Exception {
        Backend.start();
    }

    @Test
    public void theEditorPublishesATitleAndTextAndRefusesAnEmptyPost() throws Exception {
        // The link puts the editor above the base controller, at backstack index 1.
        MainActivity activity = (MainActivity) StartApp.launch("newsstand://open/post");
        PostFragment editor = (PostFragment) activity.router.getBackstack().get(1).controller();
        // This count must stay the same after the empty attempt, and the later post lands at this
        // index.
        int published = Backend.server.posts.size();
        TextView terms = editor.getView().findViewById(R.id.post_terms);
        // The guidelines load asynchronously, so the test waits for any text before comparing.
        await(() -> terms.getText().length() > 0);
        assertEquals("Community guidelines\nPosts are public. Be civil and stay on topic.", terms.getText().toString());

        editor.getView().findViewById(R.id.post_publish).performClick();
        await(() -> ShadowDialog.getLatestDialog() != null);
        // android.R.id.message is the message view of the platform alert dialog that shows the
        // error.
        TextView message = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        assertEquals(activity.getString(R.string.error_post_empty), message.getText().toString());
        assertEquals(published, Backend.server.posts.size());

        ((EditText) editor.container.getChildAt(0)).setText("Harbour news");
        ((EditText) editor.container.getChildAt(1)).setText("The bridge is open again.");
        // The container's first field holds the title and the second the body; a successful
        // publish pops the editor and leaves one controller.
        editor.getView().findViewById(R.id.post_publish).performClick();
        await(() -> activity.router.getBackstackSize() == 1);
        JsonArray blocks = Backend.server.posts.get(published).getAsJsonArray("blocks");
        assertEquals("Harbour news", blocks.get(0).getAsJsonObject().get("text").getAsString());
        // The title block carries the style title; the style of the body block is not checked.
        assertEquals("title", blocks.get(0).getAsJsonObject().get("style").getAsString());
        assertEquals("The bridge is open again.", blocks.get(1).getAsJsonObject().get("text").getAsString());
        assertEquals(1, activity.router.getBackstackSize());
    }
}
