/*
 * Checks the launch path: startApp runs MainActivity as the launcher would, waits for it to finish
 * after storing the categories, and returns the ImageListActivity it started; the other test
 * classes reuse it. The test here compares the stored categories with the rows the list shows.
 */
package an.info.kkhy;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Before
    public void setUp() throws Exception {
        TestSupport.startApi();
    }

    /**
     * Starts the app as the launcher does and returns the list screen it opens.
     */
    static ImageListActivity startApp() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent(Intent.ACTION_MAIN)).setup().get();
        ShadowActivity shadow = shadowOf(main);
        // MainActivity finishes only after a successful category answer, so isFinishing signals
        // that catData is stored and the list intent queued.
        TestSupport.waitFor(main::isFinishing);
        Intent started = shadow.getNextStartedActivity();
        assertEquals(ImageListActivity.class.getName(), started.getComponent().getClassName());
        // The list screen is built from the very intent MainActivity started, so it gets the same
        // extras.
        return Robolectric.buildActivity(ImageListActivity.class, started).setup().get();
    }

    @Test
    public void launcherStoresTheTopLevelCategoriesAndListsThem() throws Exception {
        ImageListActivity list = startApp();

        JSONArray stored = new JSONArray(Common.getKeyData(list, "catData"));
        // The API gives two top-level categories; the list shows both, with "Colours" first and
        // "Nature" second.
        assertEquals(2, stored.length());
        ListView listView = (ListView) list.findViewById(android.R.id.list);
        assertEquals(2, listView.getAdapter().getCount());
        assertEquals("Colours", ((TextView) listView.getAdapter().getView(0, null, listView)).getText().toString());
        assertEquals("Nature", stored.getJSONObject(1).getString("name"));
    }
}
