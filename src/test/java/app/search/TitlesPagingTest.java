/*
 * Tests paging of the titles tab against a second backend whose data file holds more titles than
 * fit on a page. The class setup clones the first newspaper of the data file into extra titles,
 * writes the result to a temp file and starts a server from it. The teardown hands that server
 * back to `Backend.restore`. The test then searches, scrolls to the end of the first page and
 * checks that the second page adds only new titles.
 */
package app.search;

import static app.StartApp.await;
import static app.search.SearchTest.page;
import static app.search.SearchTest.titles;
import static org.junit.Assert.assertEquals;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.Backend;
import app.StartApp;
import backend.BackendServer;
import com.app.android.core.main.MainActivity;
import com.evsanor.pressreader.android.publications.view.SearchView;
import com.freerange360.mpp.ThisIsLondon.R;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashSet;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The titles tab pages on past its first page, against a backend holding more titles than a page. */
@RunWith(RobolectricTestRunner.class)
public class TitlesPagingTest {
    /**
     * Kept so the class teardown can pass this server to `Backend.restore`.
     */
    static BackendServer many;

    @BeforeClass
    public static void backend() throws Exception {
        JsonObject data = JsonParser.parseString(new String(Files.readAllBytes(Paths.get("stubs/backend-data.json")), StandardCharsets.UTF_8)).getAsJsonObject();
        JsonObject first = data.getAsJsonArray("newspapers").get(0).getAsJsonObject();
        // i runs from 10 to 31, giving 22 clones. Every i has two digits, so cids are four
        // characters, for example i = 10 gives "2010" and "Paging Gazette 10".
        for (int i = 10; i < 32; i++) {
            // `deepCopy` makes each clone a separate object, so setting its cid and title leaves
            // the other entries unchanged.
            JsonObject title = first.deepCopy();
            title.addProperty("cid", "20" + i);
            title.addProperty("title", "Paging Gazette " + i);
            data.getAsJsonArray("newspapers").add(title);
        }
        // The enlarged data goes to a temp file, and that file's path is what `startOther`
        // receives.
        Path file = Files.createTempFile("many-titles", ".json");
        Files.write(file, data.toString().getBytes(StandardCharsets.UTF_8));
        many = Backend.startOther(file.toString());
    }

    @AfterClass
    public static void restore() throws Exception {
        Backend.restore(many);
    }

    @Test
    public void scrollingToTheEndOfAPageOfTitlesLoadsTheNextWithoutRepeats() throws Exception {
        MainActivity activity = (MainActivity) StartApp.launch("newsstand://open/search");
        await(() -> activity.findViewById(R.id.search_search) != null);
        ((SearchView) activity.findViewById(R.id.search_search)).setQuery("gazette", false);
        View titles = page(activity, 2);
        // The first page holds 18 titles.
        await(() -> titles(titles, new ArrayList<>()).size() == 18);
        assertEquals(18, titles(titles, new ArrayList<>()).size());
        ((RecyclerView) titles.findViewById(R.id.publications_items)).scrollToPosition(17);
        await(() -> titles(titles, new ArrayList<>()).size() == 22);
        // 22 titles after the load means the second page brought 4 more. The HashSet size equal to
        // 22 shows that none of them is a repeat.
        assertEquals(22, new HashSet<>(titles(titles, new ArrayList<>())).size());
    }
}
