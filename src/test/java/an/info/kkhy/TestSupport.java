package an.info.kkhy;

import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.os.Looper;

import com.androidquery.util.AQUtility;

import java.net.Socket;
import java.util.function.BooleanSupplier;

import org.robolectric.RuntimeEnvironment;

/**
 * Starts the web API stand-in (stubs/api) on the port of the app's service_url, once for all tests,
 * and gives each test an empty AQuery file cache.
 */
final class TestSupport {

    static void startApi() throws Exception {
        AQUtility.setCacheDir(null);
        int port = Uri.parse(RuntimeEnvironment.getApplication().getString(R.string.service_url)).getPort();
        if (!listening(port)) {
            Process server = new ProcessBuilder("python3", "stubs/api/server.py", "" + port).inheritIO().start();
            Runtime.getRuntime().addShutdownHook(new Thread(server::destroy));
            for (int i = 0; i < 100 && !listening(port); i++)
                Thread.sleep(100);
        }
    }

    private static boolean listening(int port) {
        try (Socket socket = new Socket("localhost", port)) {
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Runs the main looper until the condition holds, for ten seconds at most.
     */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
