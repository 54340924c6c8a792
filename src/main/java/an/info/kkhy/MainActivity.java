/*
 * On launch it first acts on what the push service left in the key data: it clears AQuery's file
 * cache when asked, opens a stored link once, and shows the stored notification text once,
 * resetting each flag so the next launch skips it. It starts push registration on a background
 * thread when no id is stored, then requests the top-level categories. The callback, found by
 * name, stores them as "catData" and hands over to ImageListActivity, finishing this screen.
 */
package an.info.kkhy;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.Toast;

import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.androidquery.util.AQUtility;
import com.google.android.gms.gcm.GoogleCloudMessaging;

import java.io.File;
import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The launcher: acts on what the last push message left, loads the top-level categories into
 * "catData" and opens the list.
 */
public class MainActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Clear the cached API answers, so the categories and items are asked for again
        if (getIntent().getBooleanExtra("remove_cache", false) || "true".equals(getKeyData(this, "remove_cache"))) {
            // Either the notification's boolean extra or the stored flag triggers this; without
            // it, loadCategories would reuse the old cached answer, even offline.
            AQUtility.cleanCache(AQUtility.getCacheDir(this), 0, 0);
            // Written as "false" instead of removed; only "true" triggers a clear, so either value
            // means none.
            setKeyData(this, "false", "remove_cache");
        }

        String link = getKeyData(this, "send_to_link");
        if (!link.isEmpty()) {
            // Cleared before the view intent starts, so the stored link opens only once.
            clearKeyData(this, "send_to_link");
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(link)));
        }

        if ("true".equals(getKeyData(this, "notify"))) {
            setKeyData(this, "false", "notify");
            // Title and message are joined by a newline, e.g. "New" and "Fresh images" give
            // "New\nFresh images"; the flag is reset first so the toast appears once.
            Toast.makeText(this, getKeyData(this, "notify_title") + "\n" + getKeyData(this, "notify_message"), Toast.LENGTH_LONG).show();
        }

        // mDeviceRegID stays empty until a registration has been stored, so each launch retries
        // until one succeeds.
        if (mDeviceRegID.isEmpty())
            registerInBackground();

        loadCategories();
    }

    private void registerInBackground() {
        final String senderId = getString(R.string.gcm_sender_id);
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // register blocks on the network, which is why it runs off the main thread; on
                    // IOException nothing is stored and the next launch tries again.
                    String regId = GoogleCloudMessaging.getInstance(getApplicationContext()).register(senderId);
                    // Stored only in preferences; this activity's mDeviceRegID keeps its old
                    // value, and screens created afterwards read the new id in
                    // BaseActivity.onCreate.
                    setKeyData(getApplicationContext(), regId, "reg_id");
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    private void loadCategories() {
        String url = mService_url + "cat/childs/?cat_id=0&sort=asc";

        // A cached answer is read from its file in place of the URL, so this works offline once
        // the categories were fetched; only without a cached copy does the connection check stop
        // the request.
        File file = mAq.getCachedFile(url);
        if (file != null)
            url = file.toString();
        else if (!isOnline()) {
            noteInternetConnection();
            return;
        }

        AjaxCallback<JSONObject> cb = new AjaxCallback<JSONObject>();
        cb.header("api_email", "api.user@mail.example").header("api_password", "API_PASSWORD");
        cb.url(url).type(JSONObject.class)
                .weakHandler(this, "loadCategoriesCallback")
                .fileCache(true).expire(0L);

        // The progress dialog is shown while the request runs and dismissed when it ends.
        mAq.progress(mProgress).ajax(cb);
    }

    public void loadCategoriesCallback(String url, JSONObject json, AjaxStatus status) {
        if (json != null) {
            try {
                // getString throws when "response" is missing, which lands in the catch below.
                if ("error".equals(json.getString("response"))) {
                    // invalidate keeps AQuery from caching this answer, so an error is not
                    // replayed from the file cache on the next launch.
                    status.invalidate();
                    Toast.makeText(this, json.getString("message"), Toast.LENGTH_LONG).show();
                } else {
                    // Only the "data" array is kept, and the next screen starts only after it is
                    // stored.
                    setKeyData(this, json.getJSONArray("data").toString(), "catData");
                    startActivity(new Intent(this, ImageListActivity.class));
                    // Finishing takes the launcher off the back stack, so back from the list
                    // leaves the app instead of returning here.
                    finish();
                }
            } catch (JSONException e) {
                status.invalidate();
                e.printStackTrace();
                Toast.makeText(this, status.getCode() + ": Categories not found. Try again later.", Toast.LENGTH_LONG).show();
            }
        } else {
            // A null json means the request or its parsing failed; status.getError holds the
            // reason.
            Toast.makeText(this, "Error : " + status.getError(), Toast.LENGTH_LONG).show();
        }
    }
}
