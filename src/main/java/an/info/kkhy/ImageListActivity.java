/*
 * Shows a category list from the stored catData JSON and drills into it through the server API.
 * browseCat fetches child categories into the list. browseItems fetches a category's items, stores
 * them under itemsData and opens a grid or pager activity. Both requests go through AQuery with a
 * named callback, reuse a file-cached response when one exists, and stop with a connection notice
 * when there is neither a cache nor a network. showingItems records whether the list holds child
 * categories, so Back first returns to the top-level list and only then clears BrowseCache and
 * finishes.
 */
package an.info.kkhy;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.Toast;

import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.google.android.gms.ads.AdView;

import java.io.File;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ImageListActivity extends AbsListViewBaseActivity {

    /**
     * Data behind the list. It is replaced as a whole, and the adapter is notified afterwards.
     */
    JSONArray categories;
    CategoryAdapter categoryAdapter;
    /**
     * True while categories holds a browseCat result rather than the stored top-level catData.
     */
    boolean showingItems;

    public void browseCat(int id) {

        String apiAction = "cat/childs/?";
        String apiData = "cat_id=" + id + "&sort=asc";

        String url = mService_url + apiAction + apiData;
        Log.e("URL", url + " ");

        // A cached response wins over the network. The URL is swapped for the cached file's path,
        // so no connectivity check is made for a category already fetched.
        File file = mAq.getCachedFile(url);
        if (file != null)
            url = file.toString();
        else if (isOnline() == false) {
            noteInternetConnection();
            return;
        }

        AjaxCallback<JSONObject> cb = new AjaxCallback<JSONObject>();
        cb.header("api_email", "api.user@mail.example").header("api_password", "API_PASSWORD");

        // The callback is found by method name, so renaming browseCatCallback breaks delivery.
        // fileCache(true) writes the response to the file cache that getCachedFile reads on the
        // next visit.
        cb.url(url).type(JSONObject.class)
                .weakHandler(this, "browseCatCallback")
                .fileCache(true).expire(0L);

        mAq.progress(mProgress).ajax(cb);
    }


    public void browseCatCallback(String url, JSONObject json, AjaxStatus status) {

        if (json != null) {
            try {
                Log.e("Response", json + " ");
                // A body whose response is "error" is a server-side failure. invalidate keeps that
                // response out of the cache, and the server's own message is shown.
                if ("error".equals(json.getString("response"))) {
                    status.invalidate();
                    String message = json.getString("message");
                    Toast.makeText(mAq.getContext(), message, Toast.LENGTH_LONG).show();
                } else {
                    categories = json.getJSONArray("data");
                    showingItems = true;
                    categoryAdapter.notifyDataSetChanged();
                }
            } catch (JSONException e) {
                // A missing response or data key ends up here, and the status code is put in front
                // of the toast text.
                status.invalidate();
                e.printStackTrace();
                Toast.makeText(this, status.getCode() + ": Items data not found. Try again later.", Toast.LENGTH_LONG).show();
            }
        } else {
            // A null json means the request itself failed, so there is no body to inspect.
            Toast.makeText(this, "Error : " + status.getError(), Toast.LENGTH_LONG).show();
        }
    }

    public void browseItems(int id) {
        String apiAction = "cat/items/?";
        // Unlike browseCat, the query carries mDeviceRegID, so cached item lists are kept per
        // device as well as per category.
        String apiData = "device_reg_id=" + mDeviceRegID + "&cat_id=" + id + "&sort=asc";

        String url = mService_url + apiAction + apiData;

        File file = mAq.getCachedFile(url);
        if (file != null)
            url = file.toString();
        else if (isOnline() == false) {
            noteInternetConnection();
            return;
        }

        AjaxCallback<JSONObject> cb = new AjaxCallback<JSONObject>();
        cb.header("api_email", "api.user@mail.example").header("api_password", "API_PASSWORD");

        cb.url(url).type(JSONObject.class)
                .weakHandler(this, "browseItemsCallback")
                .fileCache(true).expire(0L);

        mAq.progress(mProgress).ajax(cb);
    }

    public void browseItemsCallback(String url, JSONObject json, AjaxStatus status) {

        Intent startIntent;

        if (json != null) {
            try {
                if ("error".equals(json.getString("response"))) {
                    status.invalidate();
                    String message = json.getString("message");
                    Toast.makeText(mAq.getContext(), message, Toast.LENGTH_LONG).show();
                } else {
                    JSONArray jsonData = json.getJSONArray("data");
                    // More than one item opens the grid. One item, or an empty array, goes
                    // straight to the pager at position 0 after an interstitial ad. For example,
                    // length 3 gives the grid and length 1 the pager.
                    if (jsonData.length() > 1) {
                        startIntent = new Intent(this, ImageGridActivity.class);
                    } else {
                        // Show Ad
                        loadInterAd();

                        // Load ImagePagerActivity
                        startIntent = new Intent(this, ImagePagerActivity.class);

                        // Start at the first image
                        startIntent.putExtra("an.islamic.qariwaheed.universalimageloader.IMAGE_POSITION", 0);
                    }
                    // Remove previous items data
                    clearKeyData(this, "itemsData");

                    // Store new items data
                    setKeyData(this, jsonData.toString(), "itemsData");
                    // itemsData is written before startActivity because
                    // ImagePagerActivity.onCreate reads that key to build its pages.
                    startActivity(startIntent);
                }
            } catch (JSONException e) {
                status.invalidate();
                e.printStackTrace();
                Toast.makeText(this, status.getCode() + ": Items data not found. Try again later.", Toast.LENGTH_LONG).show();
            }
        } else {
            Toast.makeText(mAq.getContext(), "Error : " + status.getError(), Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onBackPressed() {
        // Clear the browse cache
        BrowseCache.entries.clear();
        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Block screenshots
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE,
                    WindowManager.LayoutParams.FLAG_SECURE);
        else
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE,
                    WindowManager.LayoutParams.FLAG_SECURE);

        // Show Content View
        setContentView(R.layout.ac_image_list);

        // Show Items List
        categories = new JSONArray();
        // If catData is missing or not valid JSON, the empty array assigned just before stays in
        // place and the list starts empty.
        try {
            categories = new JSONArray(Common.getKeyData(this, "catData"));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        categoryAdapter = new CategoryAdapter(this);

        listView = (ListView) findViewById(android.R.id.list);
        listView.setAdapter(categoryAdapter);
        listView.setOnItemClickListener(new CategoryClickListener(this));

        // Show Ads
        AdView adView = (AdView) findViewById(R.id.myadview);
        adView.bringToFront();
        loadAd(adView, this);
    }

    @Override
    public boolean onKeyDown(int keyCode, android.view.KeyEvent event) {
        // Any key other than Back returns false here, so it is reported as unhandled.
        boolean pressReturn = false;

        // Back is consumed here. At item level it returns to the categories, and at the top level
        // it clears the browse cache, as onBackPressed would, and finishes.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (showingItems) {
                categories = new JSONArray();
                try {
                    // Restores the top-level list from storage, keeping an empty list if parsing
                    // fails.
                    categories = new JSONArray(Common.getKeyData(this, "catData"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                showingItems = false;
                categoryAdapter.notifyDataSetChanged();
            } else {
                BrowseCache.entries.clear();
                finish();
            }
            pressReturn = true;
        }
        return pressReturn;
    }
}
