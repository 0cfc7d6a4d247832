package unnamed;

import android.content.SharedPreferences;
import android.widget.TextView;

import java.util.HashSet;
import java.util.Set;

/**
 * An on/off setting shown on a view (ClickHandler kind 1 flips it). With a member it stands for that
 * member's presence in a string set, such as a category id in "hidden_live".
 */
public class ToggleOption {
    public boolean enabled;
    public SharedPreferences prefs;
    public String key;
    public String member;
    public String label;
    public TextView view;

    public ToggleOption() {
    }

    public ToggleOption(SharedPreferences prefs, String key, String member, String label, TextView view) {
        this.prefs = prefs;
        this.key = key;
        this.member = member;
        this.label = label;
        this.view = view;
        enabled = member == null ? prefs.getBoolean(key, true) : prefs.getStringSet(key, new HashSet<>()).contains(member);
        view.setOnClickListener(new ClickHandler(this, 1));
        refresh();
    }

    public void refresh() {
        view.setText(label + (enabled ? ": Sim" : ": Não"));
    }

    public void save() {
        if (member == null) {
            prefs.edit().putBoolean(key, enabled).apply();
            return;
        }
        Set<String> set = new HashSet<>(prefs.getStringSet(key, new HashSet<>()));
        if (enabled) set.add(member);
        else set.remove(member);
        prefs.edit().putStringSet(key, set).apply();
    }
}
