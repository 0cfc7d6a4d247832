package unnamed;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONObject;

/**
 * Reads a guide time in seconds from a number, a numeric string or an XMLTV/ISO date (0 when absent).
 */
public final class JsonTimeReader {
    public static long read(String key, JSONObject json) {
        var value = json.opt(key);
        if (value instanceof Number) return ((Number) value).longValue();
        var text = value == null || value == JSONObject.NULL ? "" : value.toString().trim();
        return text.matches("[0-9]{1,18}") ? Long.parseLong(text) : PanelClient.parseEpgTime(text);
    }

    public static String formatTime(long seconds) {
        return new SimpleDateFormat("HH:mm", Locale.US).format(new Date(seconds * 1000L));
    }
}
