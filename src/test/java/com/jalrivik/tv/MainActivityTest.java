/*
 * Checks where MainActivity lands at start, for no activation, a saved session or an m3u
 * activation. It also checks how back walks the opened screens and their actions, and how key
 * events reach the key handler and side actions. Each test starts the app through Screens.start
 * and polls with Screens.await.
 */
package com.jalrivik.tv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;
import android.widget.Button;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import unnamed.PanelClient;
import unnamed.StubServerSupport;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    @Test public void freshInstallStartsToLogin() throws Exception {
        MainActivity activity = Screens.start(5);
        assertNotNull(Screens.view(activity, "login-card"));
        Screens.await(() -> Screens.settled(activity));
        assertFalse(Screens.home(activity));
        assertEquals("Entrar", Screens.text(activity, "login-enter"));
    }

    @Test public void savedSessionStartsToHomeWithItsCatalogue() throws Exception {
        StubServerSupport.start();
        PanelClient panel = ((UltraApp) RuntimeEnvironment.getApplication()).session;
        panel.username = "demo";
        panel.password = "demo123";
        // Saves demo credentials on the application's PanelClient before the activity is built, so
        // the start finds a saved session instead of login.
        panel.saveCredentials();
        MainActivity activity = Screens.start(5);
        Screens.await(() -> Screens.view(activity, "home-recent-0") != null);
        assertTrue(Screens.home(activity));
        assertFalse(panel.snapshotOf("live").items.isEmpty());
    }

    @Test public void m3uActivationStartsToHomeWithAFeaturedTitleAndTheFilmsRow() throws Exception {
        MainActivity activity = Screens.start(3);
        Screens.await(() -> Screens.view(activity, "home-recent-0") != null);
        // Device 3 is an m3u activation: its list URL is kept, and the banner title must be one of
        // the parsed films.
        assertTrue(activity.panel.m3uUrl.endsWith("/lists/aberta.m3u"));
        String title = Screens.text(activity, "home-banner-title");
        assertTrue(title, activity.panel.streamsByKind.get("movie").stream().anyMatch(film -> film.title.equals(title)));
        assertTrue(Screens.view(activity, "home-watch").isEnabled());
    }

    @Test public void backReturnsThroughTheScreensThenFinishes() throws Exception {
        MainActivity activity = Screens.start(5);
        Screens.await(() -> Screens.settled(activity));
        activity.openScreen("one", true);
        activity.content.setTag("first");
        StringBuilder steps = new StringBuilder();
        activity.leaveAction = () -> steps.append("leave;");
        activity.returnAction = () -> steps.append("back;");
        activity.openScreen("two", true);
        activity.backAction = () -> steps.append("custom;");
        // With backAction set, back runs leaveAction and then backAction, giving leave;custom;.
        activity.onBackPressed();
        assertEquals("leave;custom;", steps.toString());
        activity.backAction = null;
        // Without backAction, back restores the content tagged first and runs returnAction, and
        // leaveAction does not fire again.
        activity.onBackPressed();
        assertEquals("first", activity.content.getTag());
        assertEquals("leave;custom;back;", steps.toString());
        activity.onBackPressed();
        assertEquals("leave;custom;back;leave;", steps.toString());
        assertNotNull(Screens.view(activity, "login-card"));
        assertFalse(activity.isFinishing());
        // Only once no screen is left to return to does back finish the activity.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test public void keysReachTheKeyHandlerFirstAndTheSideActionsAtTheEdge() throws Exception {
        MainActivity activity = Screens.start(5);
        activity.openScreen("keys", true);
        Button only = new Button(activity);
        only.setFocusableInTouchMode(true);
        activity.content.addView(only);
        // Retried on each poll until the button takes focus.
        Screens.await(() -> only.requestFocus());
        StringBuilder steps = new StringBuilder();
        activity.onLeft = () -> steps.append("left;");
        activity.onRight = () -> steps.append("right;");
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_LEFT));
        // The handler returns true, since append never gives null, so it consumes the right press
        // and onRight never runs. The earlier left press, with no handler set, reached onLeft.
        activity.keyHandler = (view, code, event) -> steps.append(view == only ? "handler;" : "other;") != null;
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT));
        assertEquals("left;handler;", steps.toString());
    }
}
