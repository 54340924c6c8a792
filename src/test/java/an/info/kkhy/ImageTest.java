/*
 * Checks the image screens against stored item data: setUp saves three items whose src points to
 * PNGs on the local API server. The first test taps the grid; the second drives the pager's menu
 * before and after an image loads, then inspects the JPEG files that saving, sharing and setting
 * the wallpaper write.
 */
package an.info.kkhy;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.widget.GridView;

import java.io.File;
import java.io.FileInputStream;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ImageTest {

    /**
     * Must match the extra key ImageGridActivity sets and the pager reads.
     */
    static final String POSITION = "an.islamic.qariwaheed.universalimageloader.IMAGE_POSITION";

    @Before
    public void setUp() throws Exception {
        TestSupport.startApi();
        // Built from service_url, so the images come from the same local server TestSupport
        // starts.
        String images = RuntimeEnvironment.getApplication().getString(R.string.service_url) + "images/";
        JSONArray items = new JSONArray();
        for (String name : new String[]{"green", "orange", "teal"})
            items.put(new JSONObject().put("src", images + name + ".png"));
        Common.setKeyData(RuntimeEnvironment.getApplication(), items.toString(), "itemsData");
    }

    @Test
    public void gridTapOpensThePagerAtThatImage() {
        ImageGridActivity grid = Robolectric.buildActivity(ImageGridActivity.class).setup().get();
        GridView gridView = (GridView) grid.listView;
        assertEquals(3, gridView.getAdapter().getCount());

        // Clicking cell 2 must start the pager with 2 as its start index.
        gridView.performItemClick(null, 2, 2);
        Intent pager = shadowOf(grid).getNextStartedActivity();
        assertEquals(ImagePagerActivity.class.getName(), pager.getComponent().getClassName());
        assertEquals(2, pager.getIntExtra(POSITION, -1));
    }

    /**
     * Share and wallpaper both start a chooser; the real intent sits in EXTRA_INTENT and carries
     * its file either as data or as EXTRA_STREAM, so both places are tried.
     */
    private static File file(Intent chooser) {
        Intent target = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        Uri uri = target.getData() != null ? target.getData() : (Uri) target.getParcelableExtra(Intent.EXTRA_STREAM);
        return new File(uri.getPath());
    }

    /**
     * JPEG files begin with the bytes FF D8, so two bytes tell a written JPEG from the PNG the
     * server sent.
     */
    private static void assertJpeg(File file) throws Exception {
        byte[] head = new byte[2];
        try (FileInputStream in = new FileInputStream(file)) {
            in.read(head);
        }
        assertArrayEquals(new byte[]{(byte) 0xFF, (byte) 0xD8}, head);
    }

    @Test
    public void pagerSavesSharesAndSetsWallpaperOnceAnImageHasLoaded() throws Exception {
        // Only created, not started, so no page has loaded when the first menu click comes.
        ActivityController<ImagePagerActivity> controller = Robolectric.buildActivity(ImagePagerActivity.class,
                new Intent().putExtra(POSITION, 1)).create();
        ImagePagerActivity pager = controller.get();
        shadowOf(pager).clickMenuItem(R.id.menu_save_image);
        assertEquals("Image not Loaded, Please try again ...", ShadowToast.getTextOfLatestToast());
        // Starting and showing the activity lays out the pager, which builds its pages and begins
        // loading.
        controller.start().resume().visible();

        // imageLoaded turns true when any page finishes, the same moment the adapter attaches
        // pinch zoom.
        TestSupport.waitFor(() -> pager.imageLoaded);
        assertNotNull(pager.photoViewAttacher);
        assertEquals(1, pager.viewPager.getCurrentItem());

        shadowOf(pager).clickMenuItem(R.id.menu_save_image);
        // The saved file is named after the current index, 1 here, inside the KkhyImages folder.
        assertEquals("Successfully saved in KkhyImages =)", ShadowToast.getTextOfLatestToast());
        assertJpeg(new File(android.os.Environment.getExternalStorageDirectory(), "KkhyImages/KkhyImages_1.jpg"));

        shadowOf(pager).clickMenuItem(R.id.menu_share);
        Intent share = shadowOf(pager).getNextStartedActivity();
        // Share sends an ACTION_SEND wrapped in a chooser, with the image written as a JPEG.
        assertEquals(Intent.ACTION_SEND, ((Intent) share.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
        assertJpeg(file(share));

        shadowOf(pager).clickMenuItem(R.id.menu_set_wallpaper);
        Intent wallpaper = shadowOf(pager).getNextStartedActivity();
        // The wallpaper file is named by the current index plus ".jpg".
        assertEquals("1.jpg", file(wallpaper).getName());
        assertJpeg(file(wallpaper));

        // After moving to page 2, recreating the activity must keep that page.
        pager.viewPager.setCurrentItem(2);
        assertEquals(2, controller.recreate().get().viewPager.getCurrentItem());
    }
}
