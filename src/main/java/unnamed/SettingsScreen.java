/*
 * Draws the right-hand settings panel one section at a time. select marks the matching menu
 * button, clears the panel, and refills it through text, add and toggle, then scrolls back to the
 * top. Options that change a stored value call select again for the same section, so the panel
 * redraws with the new state. Values are kept in the panel's shared preferences. buttons, scroll
 * and panel are assigned from outside and must be set before select runs.
 */
package unnamed;

import static android.view.ViewGroup.LayoutParams.MATCH_PARENT;
import static android.view.ViewGroup.LayoutParams.WRAP_CONTENT;

import android.content.SharedPreferences;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.jalrivik.tv.MainActivity;

import java.util.Collections;

/**
 * The settings screen's state (ActivityAction case 6 builds it): the menu buttons by section, and
 * the panel on the right that select fills with the section's options. Sections 1, 2, 4 and 5 are
 * not shown.
 */
public final class SettingsScreen {
    public final MainActivity activity;
    public final UiFactory ui;
    public final SharedPreferences prefs;
    /**
     * Parallel to labels and indexed by section number.
     */
    public final String[] icons = {"play", "", "", "lock", "", "", "refresh", "category", "adult", "profile", "info"};
    public final String[] labels = {"Reprodução", "", "", "Controle parental", "", "", "Catálogo", "Categorias ocultas", "Conteúdo adulto", "Conta e suporte", "Sobre"};
    public Button[] buttons;
    public ScrollView scroll;
    public LinearLayout panel;

    public SettingsScreen(MainActivity activity) {
        this.activity = activity;
        ui = new UiFactory(activity);
        prefs = activity.panel.prefs;
    }

    public final Button menuButton(String label, String icon, Runnable action) {
        return ui.button(label, icon, action);
    }

    public final void select(int section) {
        // Exactly one button stays selected, the one whose index equals section.
        for (int index = 0; index < buttons.length; index++) buttons[index].setSelected(index == section);
        panel.removeAllViews();
        text(labels[section], 26f);
        // An empty stored hash means no PIN is set.
        boolean pinSet = !prefs.getString("pin_hash", "").isEmpty();
        // A locked section 3 or 8 shows only an unlock button, which passes a reselect of the same
        // section to runUnlocked.
        if ((section == 3 || section == 8) && AccessGuard.isLocked(activity)) {
            text("Protegido por PIN.", 16f);
            add("Desbloquear", () -> activity.runUnlocked(() -> select(section)));
        } else if (section == 0) {
            toggle("autoplay", null, "Reproduzir automaticamente");
            text("Formato dos canais ao vivo", 18f);
            String current = prefs.getString("live_format", "ts");
            for (String format : new String[]{"ts", "m3u8"}) {
                // The stored format gets a filled dot and the other an empty one; when nothing is
                // stored, ts counts as chosen.
                add((format.equals(current) ? "● " : "○ ") + (format.equals("ts") ? "MPEG-TS (.ts)" : "HLS (.m3u8)"), () -> {
                    // Saving and then reselecting section 0 moves the dot at once.
                    prefs.edit().putString("live_format", format).apply();
                    select(0);
                });
            }
        } else if (section == 6) {
            toggle("auto_refresh", null, "Atualizar o catálogo automaticamente");
            add("Atualizar agora", new ActivityAction(activity, 11));
        } else if (section == 7 || section == 8) {
            String[] kinds = {"live", "movie", "series"};
            String[] names = {"Canais", "Filmes", "Séries"};
            // kinds and names are parallel arrays; a kind with no categories shows just its
            // heading.
            for (int index = 0; index < 3; index++) {
                text(names[index], 18f);
                for (Category category : activity.panel.categoriesByKind.getOrDefault(kinds[index], Collections.emptyList())) {
                    // Section 7 keeps a separate hidden set per kind, while section 8 marks adult
                    // categories of all three kinds under one shared key; the category id is the
                    // member within that key.
                    toggle(section == 7 ? "hidden_" + kinds[index] : "adult_categories", category.id, category.name);
                }
            }
        } else if (section == 3) {
            text(pinSet ? "PIN ativo: conteúdos protegidos pedem o PIN." : "Nenhum PIN definido.", 16f);
            add(pinSet ? "Alterar PIN" : "Definir PIN", this::askPin);
            // Removing the hash turns the PIN off, and reselecting redraws the section as unset.
            if (pinSet) add("Remover PIN", () -> {
                prefs.edit().remove("pin_hash").apply();
                select(3);
            });
        } else if (section == 9) {
            text("Status, vencimento, conexões e contatos do suporte.", 16f);
            add("Abrir", new ActivityAction(activity, 10));
        } else if (section == 10) {
            // A missing app_name gives an empty string before the version.
            text(activity.panel.supportConfig.optString("app_name") + " 1.0.0\nID: " + activity.panel.getFriendlyDeviceId(), 16f);
        }
        scroll.scrollTo(0, 0);
    }

    public final void askPin() {
        AppDialog dialog = new AppDialog(activity, "Novo PIN");
        EditText input = activity.createInput("4 dígitos", true);
        input.setTag("pin-input");
        dialog.content.addView(input);
        dialog.addButton("Salvar", () -> {
            String pin = input.getText().toString().trim();
            // Accepts exactly four ASCII digits after trimming; anything else keeps the dialog
            // open and shows a message.
            if (!pin.matches("[0-9]{4}")) {
                activity.showMessage("O PIN deve ter 4 dígitos.");
                return;
            }
            // Stores the value sha256Hex derives from the PIN rather than the digits themselves.
            prefs.edit().putString("pin_hash", PanelClient.sha256Hex(pin)).apply();
            dialog.dialog.dismiss();
            select(3);
        });
        dialog.addButton("Cancelar", () -> dialog.dialog.dismiss());
        dialog.show(input);
    }

    public final void text(String value, float size) {
        TextView view = ui.text(value, size, -658701);
        panel.addView(view, new LinearLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT));
    }

    public final Button add(String label, Runnable action) {
        Button button = ui.button(label, null, action);
        // The label doubles as the tag, so these buttons can be found by their text.
        button.setTag(label);
        // 39 dp tall with 6 dp above, converted to pixels for this device.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(MATCH_PARENT, RoundedDrawables.dpToPx(activity, 39f));
        params.topMargin = RoundedDrawables.dpToPx(activity, 6f);
        panel.addView(button, params);
        return button;
    }

    public final void toggle(String key, String member, String label) {
        // The button is made with no action and handed to ToggleOption; its tag is the key alone,
        // or key:member, so category 12 under section 7's live set is tagged hidden_live:12.
        new ToggleOption(prefs, key, member, label, add(label, null)).view.setTag(member == null ? key : key + ":" + member);
    }
}
