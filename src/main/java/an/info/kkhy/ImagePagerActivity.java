/*
 * Pages through the item list that ImageListActivity stores under itemsData, starting at the
 * position from the launching intent or from saved state. All three menu actions follow one path.
 * Each takes the JSON object at the pager's current index, loads its src bitmap synchronously
 * through the shared ImageLoader, and writes it with Common.saveImageToExStorage, treating an
 * empty returned path as failure. The actions are hidden when the menu is inflated and made
 * visible in onPrepareOptionsMenu, which also keeps the menu for updateMenu. Each action first
 * requires imageLoaded to be true, and sharing also requires a connection.
 */
package an.info.kkhy;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.Toast;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.android.gms.ads.AdView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import uk.co.senab.photoview.PhotoViewAttacher;

/**
 * Full-screen image browser with share, save and set-as-wallpaper actions.
 */
public class ImagePagerActivity extends BaseActivity {

    DisplayImageOptions displayOptions;
    ViewPager viewPager;

    ImageView imageView;
    private Context context;
    /**
     * This default holds only until onCreate replaces it with the ad_frequency integer resource.
     */
    int adFrequency = 5;
    /**
     * Gates the three menu actions; while it is false they show a retry toast instead.
     */
    boolean imageLoaded = false;

    PhotoViewAttacher photoViewAttacher;

    /**
     * Null until onPrepareOptionsMenu runs, and updateMenu depends on it being set.
     */
    Menu optionsMenu = null;

    Bitmap bitmap;

    private void setAsWallpaper() {
        if (imageLoaded) {
            try {
                // The pager index doubles as the index into mItemsData, so pages and JSON entries
                // must stay in the same order.
                JSONObject imgData = mItemsData.getJSONObject(viewPager.getCurrentItem());

                // Load Bitmap from URL
                Bitmap itemBitmap = ImageLoader.getInstance().loadImageSync(imgData.getString("src"));

                // The file is named after the page index, with an empty folder argument; for
                // example, page 3 becomes 3.jpg.
                String fileName = viewPager.getCurrentItem() + "";
                String filePath = Common.saveImageToExStorage(this, "", itemBitmap, fileName + ".jpg");
                // An empty path from saveImageToExStorage is treated as a failed write.
                if (filePath != "") {
                    // ATTACH_DATA with an image/jpeg type lets the user pick, through the chooser,
                    // any app that accepts an image, wallpaper pickers included.
                    Intent intent = new Intent("android.intent.action.ATTACH_DATA");
                    intent.addCategory(Intent.CATEGORY_DEFAULT);
                    intent.setDataAndType(Uri.parse(filePath), "image/jpeg");
                    intent.putExtra("mimeType", "image/jpeg");

                    startActivity(Intent.createChooser(intent, "Set as Wallpaper:"));
                } else {
                    Toast.makeText(this, "Error : Cannot set as Wallpaper :( ", Toast.LENGTH_SHORT).show();
                }
            } catch (JSONException e) {
                Toast.makeText(this, "Error : " + e.getMessage(), Toast.LENGTH_SHORT).show();
            }
        } else
            Toast.makeText(this, "Image not Loaded, Please try again ...", Toast.LENGTH_SHORT).show();
    }

    public void loadAds() {
        loadAd(mAdView, this);
    }

    private void shareImage() {
        if (imageLoaded) {
            if (isOnline()) {
                try {
                    JSONObject imgData = mItemsData.getJSONObject(viewPager.getCurrentItem());

                    // Load Bitmap from URL
                    Bitmap itemBitmap = ImageLoader.getInstance().loadImageSync(imgData.getString("src"));

                    // Every share writes to the same name, the app name without spaces; for
                    // example, "My App" gives MyApp.jpg.
                    String fileName = getString(R.string.app_name).replace(" ", "") + ".jpg";
                    String filePath = Common.saveImageToExStorage(this, "", itemBitmap, fileName);

                    if (filePath != "") {
                        Intent share = new Intent(Intent.ACTION_SEND);
                        share.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        share.putExtra(Intent.EXTRA_STREAM, Uri.parse(filePath));
                        share.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.app_name));
                        share.putExtra(Intent.EXTRA_TEXT, "Share and Download application at : http://play.google.com/store/apps/details?id=" + getPackageName());
                        share.setType("image/jpeg");
                        startActivity(Intent.createChooser(share, "Share using : "));
                    } else {
                        Toast.makeText(this, "Error : Cannot share content :(", Toast.LENGTH_SHORT).show();
                    }
                } catch (Resources.NotFoundException e) {
                    Toast.makeText(this, "Error : " + e.getLocalizedMessage(), Toast.LENGTH_SHORT).show();
                } catch (RuntimeException e) {
                    Toast.makeText(this, "Error : " + e.getLocalizedMessage(), Toast.LENGTH_SHORT).show();
                } catch (JSONException e) {
                    Toast.makeText(this, "Error : " + e.getMessage(), Toast.LENGTH_SHORT).show();
                }
            } else
                Toast.makeText(this, mNoteInternetConnect, Toast.LENGTH_SHORT).show();
        } else
            Toast.makeText(this, "Image not Loaded, Please try again ...", Toast.LENGTH_SHORT).show();
    }

    private void saveImage() {
        if (imageLoaded) {
            try {
                JSONObject imgData = mItemsData.getJSONObject(viewPager.getCurrentItem());

                // Load Bitmap from URL
                Bitmap itemBitmap = ImageLoader.getInstance().loadImageSync(imgData.getString("src"));

                // Saved copies go to a folder named after the app without spaces, with one name
                // per page; for example, page 3 becomes MyApp_3.jpg. Saving the same page again
                // uses that same name.
                String fileName = getString(R.string.app_name).replace(" ", "") + "_" + viewPager.getCurrentItem();

                String filePath = Common.saveImageToExStorage(this, getString(R.string.app_name).replace(" ", ""), itemBitmap, fileName + ".jpg");
                if (filePath != "") {
                    Toast.makeText(getApplicationContext(), "Successfully saved in " + getString(R.string.app_name).replace(" ", "") + " =)", Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(getApplicationContext(), "Error : Cannot save content :(", Toast.LENGTH_LONG).show();
                }
            } catch (Resources.NotFoundException e) {
                Toast.makeText(this, "Error : " + e.getLocalizedMessage(), Toast.LENGTH_SHORT).show();
            } catch (RuntimeException e) {
                Toast.makeText(this, "Error : " + e.getLocalizedMessage(), Toast.LENGTH_SHORT).show();
            } catch (JSONException e) {
                Toast.makeText(this, "Error : " + e.getMessage(), Toast.LENGTH_SHORT).show();
            }
        } else
            Toast.makeText(this, "Image not Loaded, Please try again ...", Toast.LENGTH_SHORT).show();
    }

    /**
     * Opening the menu once the window is attached makes onPrepareOptionsMenu run early, which
     * shows the actions and stores optionsMenu.
     */
    @Override
    public void onAttachedToWindow() {
        //Force the MENU to open...
        openOptionsMenu();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Block screenshots
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
            getWindow()
                    .setFlags(WindowManager.LayoutParams.FLAG_SECURE,
                            WindowManager.LayoutParams.FLAG_SECURE);
        else
            getWindow()
                    .setFlags(WindowManager.LayoutParams.FLAG_SECURE,
                            WindowManager.LayoutParams.FLAG_SECURE);

        // SHOW the View
        setContentView(R.layout.ac_image_pager);

        // Get Items data
        try {
            // mItemsData is left unchanged when itemsData is missing or not valid JSON.
            mItemsData = new JSONArray(getKeyData(getApplicationContext(), "itemsData"));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Setup Variable
        context = this;

        Bundle bundle = getIntent().getExtras();
        assert bundle != null;
        // The extra key must match the one ImageListActivity puts when it opens the pager, or
        // every launch starts at page 0.
        int pagerPosition = bundle.getInt("an.islamic.qariwaheed.universalimageloader.IMAGE_POSITION", 0);

        // A position saved by onSaveInstanceState overrides the extra, so a recreated activity
        // returns to the page it was showing.
        if (savedInstanceState != null) {
            pagerPosition = savedInstanceState.getInt("STATE_POSITION");
        }

        // RGB_565 stores two bytes per pixel against four for ARGB_8888, which halves bitmap
        // memory. Images are cached on disk and faded in over 300 ms, with placeholder drawables
        // for empty and failed URIs.
        displayOptions = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.drawable.ic_empty)
                .showImageOnFail(R.drawable.ic_error)
                .resetViewBeforeLoading(true)
                .cacheOnDisk(true)
                .imageScaleType(ImageScaleType.EXACTLY)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .considerExifParams(true)
                .displayer(new FadeInBitmapDisplayer(300))
                .build();

        viewPager = (ViewPager) findViewById(R.id.pager);
        viewPager.setAdapter(new ImagePagerAdapter(this));
        // The current item is set after the adapter is attached, because before that the pager has
        // no pages to move to.
        viewPager.setCurrentItem(pagerPosition);

        // adFrequency
        adFrequency = getResources().getInteger(R.integer.ad_frequency);

        // Load Ad
        AdView adView = (AdView) findViewById(R.id.myadview);
        adView.bringToFront();
        loadAd(adView, this);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.actionbar_main, menu);
        // The actions are hidden at inflation, and onPrepareOptionsMenu decides their visible
        // state.
        menu.findItem(R.id.menu_share).setVisible(false);
        menu.findItem(R.id.menu_set_wallpaper).setVisible(false);
        menu.findItem(R.id.menu_save_image).setVisible(false);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handled ids return true to stop further dispatch, and anything else goes to the
        // superclass.
        switch (item.getItemId()) {
            case R.id.menu_share:
                shareImage();
                break;
            case R.id.menu_save_image:
                saveImage();
                break;
            case R.id.menu_set_wallpaper:
                setAsWallpaper();
                break;
            default:
                return super.onOptionsItemSelected(item);
        }
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        this.optionsMenu = menu;
        menu.findItem(R.id.menu_share).setVisible(true);
        menu.findItem(R.id.menu_set_wallpaper).setVisible(true);
        menu.findItem(R.id.menu_save_image).setVisible(true);
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        outState.putInt("STATE_POSITION", viewPager.getCurrentItem());
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Analytics start and stop are paired with the activity's visible lifetime through onStart
        // and onStop.
        EasyTracker.getInstance().activityStart(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        EasyTracker.getInstance().activityStop(this);
    }

    /**
     * Only toggles the share action, and it requires onPrepareOptionsMenu to have run first.
     */
    protected void updateMenu(boolean allowShare) {
        optionsMenu.findItem(R.id.menu_share).setVisible(allowShare);
    }
}
