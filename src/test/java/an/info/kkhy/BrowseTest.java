/*
 * Drives the category list opened by StartTest.startApp against the local API that TestSupport
 * starts. One test walks two category levels into the grid and the pager and back out; the other
 * checks that a server error message is shown and that cached category answers still load after
 * the network is gone.
 */
package an.info.kkhy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.KeyEvent;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class BrowseTest {

    ImageListActivity list;

    @Before
    public void setUp() throws Exception {
        TestSupport.startApi();
        list = StartTest.startApp();
    }

    /**
     * Clicks a row, then pumps the main looper until an activity was started or categories was
     * replaced; the check compares references, so it notices any newly assigned array. Returns the
     * started intent, or null when the tap only changed the list.
     */
    private Intent tap(int position) throws Exception {
        JSONArray shown = list.categories;
        list.listView.performItemClick(null, position, position);
        TestSupport.waitFor(() -> shadowOf(list).peekNextStartedActivity() != null || list.categories != shown);
        return shadowOf(list).getNextStartedActivity();
    }

    @Test
    public void browsesTwoLevelsOpensImagesAndGoesBack() throws Exception {
        // Row 0 of the top level is "Colours", whose children replace the list.
        tap(0);
        assertEquals("Several", list.categories.getJSONObject(0).getString("name"));
        assertEquals("Single", list.categories.getJSONObject(1).getString("name"));

        // Tapping a child category stores its images as "itemsData" and opens the grid; this one
        // has three.
        Intent grid = tap(0);
        assertEquals(ImageGridActivity.class.getName(), grid.getComponent().getClassName());
        assertEquals(3, new JSONArray(Common.getKeyData(list, "itemsData")).length());

        // A category with a single image skips the grid and opens the pager at index 0, storing a
        // list of one.
        Intent pager = tap(1);
        assertEquals(ImagePagerActivity.class.getName(), pager.getComponent().getClassName());
        assertEquals(0, pager.getIntExtra("an.islamic.qariwaheed.universalimageloader.IMAGE_POSITION", -1));
        assertEquals(1, new JSONArray(Common.getKeyData(list, "itemsData")).length());

        // The first back returns from the item level to the top-level list without closing the
        // screen.
        list.onKeyDown(KeyEvent.KEYCODE_BACK, null);
        assertFalse(list.showingItems);
        assertEquals("Colours", list.categories.getJSONObject(0).getString("name"));
        assertFalse(list.isFinishing());
        // An entry is put in first, so the emptiness check below proves the second back clears the
        // cache while finishing.
        BrowseCache.entries.put("cat", "1");
        list.onKeyDown(KeyEvent.KEYCODE_BACK, null);
        assertTrue(list.isFinishing());
        assertTrue(BrowseCache.entries.isEmpty());
    }

    @Test
    public void showsServerErrorsAndServesCachedCopiesOffline() throws Exception {
        // The API does not know category 99, and its error message is shown as a toast.
        list.browseCat(99);
        TestSupport.waitFor(() -> "Category 99 not found".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("Category 99 not found", ShadowToast.getTextOfLatestToast());

        tap(1);
        // Waits until AQuery has written the answer for "Nature" (cat_id 2) to its file cache
        // before going offline.
        TestSupport.waitFor(() -> list.mAq.getCachedFile(list.mService_url + "cat/childs/?cat_id=2&sort=asc") != null);
        list.onKeyDown(KeyEvent.KEYCODE_BACK, null);
        shadowOf((ConnectivityManager) list.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);

        // With no active network the same tap still shows "Forest" from the cached file, while
        // category 21 has no cached answer and gets the offline note.
        tap(1);
        assertEquals("Forest", list.categories.getJSONObject(0).getString("name"));
        list.browseItems(21);
        assertEquals(list.getString(R.string.note_internet_connect), ShadowToast.getTextOfLatestToast());
    }
}
