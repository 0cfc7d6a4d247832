/*
 * Builds the account and support page each time open is called: a header, then a scrolling column
 * of text rows filled from the panel client's account info and support config, ending with a
 * sign-out button. row appends one line to that column, so it may only be called after open has
 * created list. Signing out calls the panel's signOut and then opens the login screen.
 */
package unnamed;

import static android.view.ViewGroup.LayoutParams.MATCH_PARENT;
import static android.view.ViewGroup.LayoutParams.WRAP_CONTENT;

import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.jalrivik.tv.MainActivity;

import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The account and support screen: the account's status, expiry and connections, the server, the
 * device IDs, the support contacts and texts from the support config, and sign-out.
 */
public final class PanelScreen {
    public final MainActivity activity;
    public final UiFactory ui;
    public LinearLayout list;

    public PanelScreen(MainActivity activity) {
        this.activity = activity;
        ui = new UiFactory(activity);
    }

    public final void open() {
        ScreenDecor.openWithHeader(activity, "profile", "CONTA E SUPORTE", new ActivityAction(activity, 7));
        PanelClient panel = activity.panel;
        JSONObject account = panel.accountInfo;
        JSONObject config = panel.supportConfig;
        ScrollView scroll = new ScrollView(activity);
        list = activity.verticalLayout();
        list.setPadding(ui.dp(48f), ui.dp(12f), ui.dp(48f), ui.dp(24f));
        scroll.addView(list);
        // A height of 0 with weight 1 makes the scroll area fill the space left under the header.
        activity.content.addView(scroll, new LinearLayout.LayoutParams(MATCH_PARENT, 0, 1f));
        // exp_date is taken as seconds since the epoch. Zero or below means no expiry, and a
        // positive value such as 1700000000 is multiplied to 1700000000000 ms for Date.
        long expiry = JsonTimeReader.read("exp_date", account);
        row("Usuário", panel.username);
        row("Status", account.optString("status", "-"));
        // Locale.US keeps the digits ASCII, while the day shown follows the device's default time
        // zone.
        row("Vencimento", expiry > 0 ? new SimpleDateFormat("dd/MM/yyyy", Locale.US).format(new Date(expiry * 1000L)) : "Sem vencimento");
        row("Conexões", account.optString("active_cons", "0") + " de " + account.optString("max_connections", "-"));
        row("Servidor", panel.serverUrl);
        row("ID do dispositivo", panel.getFriendlyDeviceId());
        row("ID técnico", panel.getDeviceId());
        // Support entries appear only when non-empty after trimming, and the footer's empty label
        // makes row print its value alone.
        String[] keys = {"support_name", "support_whatsapp", "footer"};
        String[] labels = {"Suporte", "WhatsApp", ""};
        for (int index = 0; index < keys.length; index++) {
            String value = config.optString(keys[index]).trim();
            if (!value.isEmpty()) row(labels[index], value);
        }
        Button signOut = ui.button("Sair da conta", "logout", this::signOut);
        signOut.setTag("panel-sign-out");
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ui.dp(260f), ui.dp(44f));
        params.topMargin = ui.dp(18f);
        list.addView(signOut, params);
        // Focus goes to sign-out so the remote has a target on a page that is otherwise plain
        // text.
        signOut.requestFocus();
    }

    public final void row(String label, String value) {
        // An empty label drops the "label: " prefix and shows the value only.
        list.addView(ui.text(label.isEmpty() ? value : label + ": " + value, 18f, -658701), new LinearLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT));
    }

    public final void signOut() {
        activity.panel.signOut();
        activity.openLogin(false);
    }
}
