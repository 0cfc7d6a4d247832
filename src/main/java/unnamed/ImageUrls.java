package unnamed;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Reads a title's art and texts from its panel info.
 */
public final class ImageUrls {
    /** The first of keys with a value (not "null"), trimmed, or "". */
    public static String first(JSONObject json, String... keys) {
        if (json == null) return "";
        for (String key : keys) {
            String value = json.optString(key, "").trim();
            if (!value.isEmpty() && !value.equals("null")) return value;
        }
        return "";
    }

    /** The backdrop, else the cover, or "". */
    public static String posterOf(JSONObject info) {
        JSONArray backdrops = info.optJSONArray("backdrop_path");
        if (backdrops != null) return backdrops.optString(0, "").trim();
        return first(info, "backdrop_path", "cover_big", "movie_image", "cover");
    }

    public static String plotOf(JSONObject info) {
        return first(info, "plot", "description", "overview");
    }
}
