package an.info.kkhy;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Key data kept in the app's shared preferences, and images saved to the external storage.
 */
public class Common {

    private static SharedPreferences preferences(Context context) {
        return context.getSharedPreferences("an.info.kkhy", Context.MODE_PRIVATE);
    }

    public static void setKeyData(Context context, String value, String key) {
        preferences(context).edit().putString(key, value).commit();
    }

    /**
     * Returns "" when the key is absent.
     */
    public static String getKeyData(Context context, String key) {
        return preferences(context).getString(key, "");
    }

    public static void clearKeyData(Context context, String key) {
        preferences(context).edit().remove(key).commit();
    }

    /**
     * Writes the bitmap as JPEG into the folder of the external storage ("" is its root) and returns
     * the file's uri, or "" when it can't be written.
     */
    public static String saveImageToExStorage(Context context, String folder, Bitmap bitmap, String fileName) {
        File dir = new File(Environment.getExternalStorageDirectory(), folder);
        dir.mkdirs();
        File file = new File(dir, fileName);
        try (FileOutputStream out = new FileOutputStream(file)) {
            if (bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out))
                return Uri.fromFile(file).toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }
}
