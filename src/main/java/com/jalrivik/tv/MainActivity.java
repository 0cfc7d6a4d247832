/*
 * Builds every screen in code inside one FrameLayout root and routes navigation through mutable
 * public fields. A screen calls openScreen, which wipes the six hook Runnables, keyHandler and
 * currentScreen, then fills content and sets the hooks it needs; closeScreen puts the saved views
 * and fields back through restore. onBackPressed, reload and dispatchKeyEvent consult those hooks
 * before their default behaviour. section records which of home, live, films or series was last
 * opened so navigate can cycle between them, and start-up always opens the login screen with an
 * empty stack.
 */
package com.jalrivik.tv;

import static android.view.ViewGroup.LayoutParams.MATCH_PARENT;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

import unnamed.AccessGuard;
import unnamed.ActivityAction;
import unnamed.AppEditText;
import unnamed.AppTextView;
import unnamed.BaseScreen;
import unnamed.CatalogView;
import unnamed.ChannelItem;
import unnamed.HomeScreen;
import unnamed.LinkButton;
import unnamed.LiveTvScreen;
import unnamed.LoginScreen;
import unnamed.MainButton;
import unnamed.PanelClient;
import unnamed.PanelScreen;
import unnamed.PlayerImpl;
import unnamed.PlayerOverlay;
import unnamed.RoundedBackground;
import unnamed.RoundedDrawables;
import unnamed.RunnableClickListener;
import unnamed.SearchScreen;
import unnamed.SharedState;
import unnamed.SessionLoadTask;
import unnamed.SessionLoadStep;

/**
 * The app's single activity. Screens are built in code into root; openScreen pushes the current
 * views and actions on a back stack that closeScreen and back restore.
 */
public class MainActivity extends Activity {
    /**
     * Replaced on every onCreate; AccessGuard.isLocked(String) reads it statically and treats null
     * as unlocked.
     */
    public static SharedState sharedState;
    public FrameLayout root, contentLayer, previewContainer;
    public View rootView;
    public LinearLayout content;
    public Handler handler;
    public PanelClient panel;
    public PlayerImpl player;
    public PlayerOverlay playerOverlay;
    public TextView playerStatus, clockView;
    public ChannelItem nowPlaying;
    public LiveTvScreen liveScreen;
    public SearchScreen searchScreen;
    public PanelScreen panelScreen;
    /**
     * Holds the name passed to openScreen, and is saved and restored with the stack.
     */
    public Object currentScreen;
    /**
     * Per-screen hooks, all reset to null by openScreen, so a screen must set them after opening:
     * leaveAction runs on leaving, returnAction on coming back through closeScreen, backAction
     * replaces closeScreen on back, refreshAction replaces the catalogue reload, and onLeft and
     * onRight run when the D-pad has nowhere further to move.
     */
    public Runnable leaveAction, returnAction, backAction, refreshAction, onLeft, onRight;
    public View.OnKeyListener keyHandler;
    /**
     * AccessGuard asks for the PIN only while this is true and a pin_hash is stored;
     * ActivityAction code 12 sets it false.
     */
    public boolean locked;
    /** Saved screens: root's children, content, contentLayer, the actions, keyHandler, currentScreen. */
    private final ArrayList<Object[]> stack = new ArrayList<>();
    /** ActivityAction code of the section last opened (0 home, 1 live, 2 films, 3 series). */
    private int section;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        panel = ((UltraApp) getApplication()).session;
        sharedState = new SharedState(this);
        handler = new Handler(Looper.getMainLooper());
        root = new FrameLayout(this);
        root.setBackgroundColor(0xFF080808);
        rootView = root;
        setContentView(root);
        // Any non-empty stored credentials string counts as a saved session to restore.
        openLogin(!panel.prefs.getString("credentials", "").isEmpty());
    }

    /**
     * Shows the login screen with its buttons, then restores the saved session or, with none,
     * checks for an activation of this device.
     */
    public void openLogin(boolean restore) {
        // Without push the stack is cleared, so back on the login screen finds nothing saved and
        // finishes the activity.
        openScreen("login", false);
        LoginScreen login = new LoginScreen(this);
        MainButton enter = new MainButton(this);
        enter.setTag("login-enter");
        login.styleMainButton(enter, true);
        enter.setOnClickListener(new RunnableClickListener(new SessionLoadStep(login, 0), 3));
        login.addCardRow(enter, 76.0f, 26.0f);
        MainButton trial = new MainButton(this);
        trial.setTag("login-free-trial");
        login.styleMainButton(trial, false);
        trial.setOnClickListener(new RunnableClickListener(new SessionLoadStep(login, 1), 3));
        login.addCardRow(trial, 76.0f, 18.0f);
        LinkButton help = new LinkButton(this);
        help.setTag("login-help");
        login.styleLinkButton(help);
        login.addCardRow(help, 60.0f, 18.0f);
        TextView id = login.createText("ID do dispositivo: " + panel.getFriendlyDeviceId(), 22.0f, -3355444);
        id.setTag("login-device-id");
        login.addCardRow(id, 30.0f, 16.0f);
        TextView status = login.createText("", 20.0f, -738766);
        status.setTag("login-status");
        login.addCardRow(status, 56.0f, 8.0f);
        // Calls the listener by hand so the login screen applies the stored support_config value
        // at once rather than only on its next change.
        login.prefsListener.onSharedPreferenceChanged(panel.prefs, "support_config");
        enter.requestFocus();
        // Mode 0 restores the saved session; mode 2 is used when there is none.
        panel.singleExecutor.execute(new SessionLoadTask(this, status, restore ? 0 : 2));
    }

    public BaseScreen catalog(String kind) {
        // Any kind other than "live" or "movie" counts as series, e.g. catalog("series") sets
        // section 3; only live gets a LiveTvScreen.
        section = kind.equals("live") ? 1 : kind.equals("movie") ? 2 : 3;
        return section == 1 ? new LiveTvScreen(this) : new CatalogView(this, kind);
    }

    public void showHome() {
        section = 0;
        new HomeScreen(this).buildLayout();
    }

    /** Runs the screen's refresh, or loads the catalogue again and redraws. */
    public void reload() {
        // A screen's own refresh takes priority; the full reload uses SessionLoadTask mode 4 with
        // no status view.
        if (refreshAction != null) {
            refreshAction.run();
            return;
        }
        showMessage("Atualizando catálogo…");
        panel.singleExecutor.execute(new SessionLoadTask(this, null, 4));
    }

    /** Steps through home, live, films and series. */
    public void navigate(int delta) {
        // Adding 4 before the modulo keeps the result in 0..3 for a delta down to -4: from home
        // (0) with -1, (0-1+4)%4 = 3 opens series; from series with +1, 8%4 = 0 returns home.
        // ActivityAction codes 0 to 3 are exactly these sections.
        new ActivityAction(this, (section + delta + 4) % 4).run();
    }

    public void play(ChannelItem item, boolean fromList) {
        PlayerOverlay.open(this, item, fromList);
    }

    public void toggleFavorite(ChannelItem item, Runnable after) {
        // Membership is read for the current sessionKey and flipped, so two calls restore the
        // first state; after always runs and must not be null.
        boolean add = !panel.database.isInList(item, panel.sessionKey);
        panel.database.setInList(item, panel.sessionKey, add);
        showMessage(add ? "Adicionado à Minha Lista" : "Removido da Minha Lista");
        after.run();
    }

    public void runUnlocked(Runnable action) {
        // Runs action at once when unlocked; otherwise a PIN dialog runs it after a correct PIN,
        // which also clears locked.
        AccessGuard.runUnlocked(this, action);
    }

    public void showMessage(String text) {
        Toast.makeText(this, text, Toast.LENGTH_LONG).show();
    }

    public void openSearch(String query) {
        new ActivityAction(this, 5).run();
        // Action 5 has just set searchScreen and attached the debounced watcher, so setting the
        // text here feeds the query through the same path as typing.
        if (!query.isEmpty()) searchScreen.queryField.setText(query);
    }

    /**
     * Leaves the current screen (its leaveAction runs), saves it when push is set, and gives
     * the new screen a clean root with contentLayer and content. Without push the stack is reset.
     */
    public void openScreen(String name, boolean push) {
        // Runs while the old screen's fields are still intact and before they are saved, so a
        // pushed screen's leaveAction runs again when it is left after a return.
        if (leaveAction != null) leaveAction.run();
        if (push) {
            View[] views = new View[root.getChildCount()];
            // Copies the current children into an array because removeAllViews below would
            // otherwise lose them.
            for (int i = 0; i < views.length; i++) views[i] = root.getChildAt(i);
            // closeScreen casts each slot back by index, so these positions and types must stay in
            // step with it.
            stack.add(new Object[]{views, content, contentLayer, new Runnable[]{leaveAction, returnAction, backAction, refreshAction, onLeft, onRight}, keyHandler, currentScreen});
        } else {
            stack.clear();
        }
        // A fresh six-slot array clears every hook, and currentScreen becomes the screen's name.
        restore(new Runnable[6], null, name);
        root.removeAllViews();
        contentLayer = new FrameLayout(this);
        content = verticalLayout();
        // contentLayer is added first, so content draws above it.
        root.addView(contentLayer, new FrameLayout.LayoutParams(MATCH_PARENT, MATCH_PARENT));
        root.addView(content, new FrameLayout.LayoutParams(MATCH_PARENT, MATCH_PARENT));
    }

    /** Returns to the saved screen and runs its returnAction; with none saved, finishes. */
    public void closeScreen() {
        if (stack.isEmpty()) {
            finish();
            return;
        }
        // The closing screen is not saved, so after its leaveAction it is dropped for good.
        if (leaveAction != null) leaveAction.run();
        Object[] saved = stack.remove(stack.size() - 1);
        root.removeAllViews();
        // Re-adding in saved order restores the original drawing order.
        for (View view : (View[]) saved[0]) root.addView(view);
        content = (LinearLayout) saved[1];
        contentLayer = (FrameLayout) saved[2];
        restore((Runnable[]) saved[3], (View.OnKeyListener) saved[4], saved[5]);
        if (returnAction != null) returnAction.run();
    }

    /**
     * Reads the hooks in the same order openScreen saved them: leave, return, back, refresh, left,
     * right.
     */
    private void restore(Runnable[] actions, View.OnKeyListener keys, Object screen) {
        leaveAction = actions[0];
        returnAction = actions[1];
        backAction = actions[2];
        refreshAction = actions[3];
        onLeft = actions[4];
        onRight = actions[5];
        keyHandler = keys;
        currentScreen = screen;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results are forwarded whenever a search screen has been created.
        if (searchScreen != null) searchScreen.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // An open player overlay takes back first, then the screen's backAction, then the stack.
        if (playerOverlay != null) playerOverlay.close();
        else if (backAction != null) backAction.run();
        else closeScreen();
    }

    /** keyHandler sees every key first; D-pad left or right with nowhere to go runs onLeft or onRight. */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        View focus = root.findFocus();
        int code = event.getKeyCode();
        // The handler sees both down and up events for every key; with nothing focused it gets
        // root as the view, and returning true consumes the event.
        if (keyHandler != null && keyHandler.onKey(focus != null ? focus : root, code, event)) return true;
        boolean left = code == KeyEvent.KEYCODE_DPAD_LEFT;
        Runnable side = left ? onLeft : code == KeyEvent.KEYCODE_DPAD_RIGHT ? onRight : null;
        // Only on key down, and only when focusSearch finds no view in that direction; e.g. left
        // on the leftmost item of a row runs onLeft instead of passing the key on.
        if (side != null && focus != null && event.getAction() == KeyEvent.ACTION_DOWN && focus.focusSearch(left ? View.FOCUS_LEFT : View.FOCUS_RIGHT) == null) {
            side.run();
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    public TextView createLabel(String text, float sizeSp, int color) {
        AppTextView label = new AppTextView(this);
        label.setText(text);
        label.setTextSize(sizeSp);
        label.setTextColor(color);
        return label;
    }

    public AppEditText createInput(String hint, boolean password) {
        AppEditText input = new AppEditText(this);
        input.setHint(hint);
        input.setSingleLine(true);
        input.setTextColor(-1);
        input.setHintTextColor(0xFF9A9A9A);
        // The password variation is added to the text class so input is masked; otherwise it is
        // plain text.
        input.setInputType(password ? InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD : InputType.TYPE_CLASS_TEXT);
        int padding = RoundedDrawables.dpToPx(this, 12);
        input.setPadding(padding, 0, padding, 0);
        input.setBackground(new RoundedBackground(padding, 0xFF1E1E1E));
        return input;
    }

    public LinearLayout horizontalLayout() {
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.HORIZONTAL);
        return layout;
    }

    public LinearLayout verticalLayout() {
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        return layout;
    }

    /** Adds view at fractions x, y of width and height, sized w and h of them. */
    public static void place(FrameLayout parent, View view, float x, float y, float w, float h, int width, int height) {
        // Each size and margin is rounded on its own, e.g. x 0.1 and w 0.5 of width 1920 give
        // leftMargin 192 and width 960.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(Math.round(w * width), Math.round(h * height));
        params.leftMargin = Math.round(x * width);
        params.topMargin = Math.round(y * height);
        parent.addView(view, params);
    }
}
