/*
 * Sets up the state each screen builds on when it is created: an AQuery instance for API requests,
 * the service address and offline note from string resources, the stored push registration id, a
 * loading dialog and the process-wide image loader. Subclasses call super.onCreate first, because
 * these fields stay null until it runs. The connection check, the offline toast, the two ad
 * loaders and the static key-data helpers are small wrappers any screen can call. The three
 * key-data helpers each delegate to Common, so every screen reads and writes the same preferences.
 */
package an.info.kkhy;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import org.json.JSONArray;

/**
 * What every screen shares: the API's address and requests, the stored key data, the image loader,
 * the connection check and the ads.
 */
public class BaseActivity extends Activity {

    AQuery mAq;
    String mService_url;
    ProgressDialog mProgress;
    /**
     * The push service's registration id, stored by MainActivity.
     */
    String mDeviceRegID;
    /**
     * Starts as an empty array, so an adapter that counts it shows nothing until a subclass fills
     * it.
     */
    JSONArray mItemsData = new JSONArray();
    AdView mAdView;
    String mNoteInternetConnect;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mAq = new AQuery(this);
        mService_url = getString(R.string.service_url);
        mNoteInternetConnect = getString(R.string.note_internet_connect);
        // Read only here, so an id stored later by the background registration reaches screens
        // created after it, not this one; until then it is the empty value getKeyData returns.
        mDeviceRegID = getKeyData(this, "reg_id");

        mProgress = new ProgressDialog(this);
        mProgress.setMessage("Loading ...");

        // The loader is a process-wide singleton, so only the first screen configures it and later
        // screens reuse that configuration.
        if (!ImageLoader.getInstance().isInited())
            ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(getApplicationContext()));
    }

    public boolean isOnline() {
        // getActiveNetworkInfo returns null when no network is active, which counts as offline
        // here.
        NetworkInfo networkInfo = ((ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnected();
    }

    public void noteInternetConnection() {
        Toast.makeText(this, mNoteInternetConnect, Toast.LENGTH_LONG).show();
    }

    public void loadAd(AdView adView, Activity activity) {
        // Keeps the banner in mAdView before its request starts.
        mAdView = adView;
        adView.loadAd(new AdRequest.Builder().build());
    }

    public void loadInterAd() {
        final InterstitialAd interstitialAd = new InterstitialAd(this);
        // The listener shows the interstitial as soon as its ad arrives, so one call puts up a
        // full-screen ad; if no ad loads, onAdLoaded never runs and nothing is shown.
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                interstitialAd.show();
            }
        });
        interstitialAd.loadAd(new AdRequest.Builder().build());
    }

    /**
     * The value comes before the key; Common commits the write synchronously.
     */
    public static void setKeyData(Context context, String value, String key) {
        Common.setKeyData(context, value, key);
    }

    public static String getKeyData(Context context, String key) {
        return Common.getKeyData(context, key);
    }

    public static void clearKeyData(Context context, String key) {
        Common.clearKeyData(context, key);
    }
}
