package unnamed;

import org.json.JSONObject;

/**
 * A channel that shows a game, by name as the sports API lists it, with its logo URL.
 */
public final class GameChannel {
    public final String name;
    public final String logo;

    public GameChannel(JSONObject json) {
        name = json.optString("name");
        logo = json.optString("logo");
    }
}
