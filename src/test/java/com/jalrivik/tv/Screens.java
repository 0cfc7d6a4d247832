package com.jalrivik.tv;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import unnamed.StubServerSupport;

/** Test helpers: starts the app as Android does on a device with the given ANDROID_ID, and waits for its background work. */
final class Screens {
    /** a1b2c3d4e5f6000N: 1 account activation, 2 active panel-list activation, 4 inactive activation, 5 none. */
    static MainActivity start(int device) throws Exception {
        StubServerSupport.start();
        StubServerSupport.reset();
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4e5f6000" + device);
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        assertTrue(done.getAsBoolean());
    }

    static View view(MainActivity activity, String tag) {
        return activity.root.findViewWithTag(tag);
    }

    static String text(MainActivity activity, String tag) {
        return ((TextView) view(activity, tag)).getText().toString();
    }

    static View inDialog(String tag) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog.getWindow().getDecorView().findViewWithTag(tag);
    }

    static boolean home(MainActivity activity) {
        return view(activity, "home-banner") != null;
    }

    /** The login screen has run its first background step: the status line shows its outcome. */
    static boolean settled(MainActivity activity) {
        return view(activity, "login-status") == null || !text(activity, "login-status").isEmpty();
    }
}
