package unnamed;

import android.provider.Settings;

import com.jrplay.lumiaplay.R;

import java.net.BindException;

import okhttp3.HttpUrl;

import org.robolectric.RuntimeEnvironment;

import stubserver.StubServer;

/**
 * Test support: starts the stub server once per JVM on the port of res/values/config.xml,
 * registers the keystore stand-in and gives the test device its ANDROID_ID (a device facility).
 * reset() restores the server's data. A server started in another Robolectric sandbox of this
 * JVM is reused through a JVM-wide handle.
 */
public final class StubServerSupport {
    public static final String ANDROID_ID = "a1b2c3d4e5f60001";

    public static String base() {
        return RuntimeEnvironment.getApplication().getString(R.string.api_base);
    }

    public static void start() throws Exception {
        AndroidKeyStoreProvider.install();
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, ANDROID_ID);
        var properties = System.getProperties();
        synchronized (properties) {
            if (properties.get("stubserver.reset") != null) return;
            // Another test JVM may hold the port for a while: wait for it.
            for (int tries = 0; ; tries++) {
                try {
                    StubServer.start(HttpUrl.parse(base()).port());
                    break;
                } catch (BindException busy) {
                    if (tries == 600) throw busy;
                    Thread.sleep(1000L);
                }
            }
            properties.put("stubserver.reset", (Runnable) StubServer::reset);
        }
    }

    public static void reset() {
        ((Runnable) System.getProperties().get("stubserver.reset")).run();
    }
}
