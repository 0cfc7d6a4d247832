package unnamed;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Builds a title's runtime ("105 min") from the "info" of a panel answer: duration_secs, else
 * duration as H:MM:SS. "" when neither is set.
 */
public final class RuntimeFormatter {
    public static String format(JSONObject json) throws JSONException {
        JSONObject info = json.getJSONObject("info");
        long seconds = info.optLong("duration_secs", 0);
        Matcher matcher = Pattern.compile("(\\d+):(\\d\\d):(\\d\\d)").matcher(info.optString("duration"));
        if (seconds <= 0 && matcher.matches()) {
            seconds = Long.parseLong(matcher.group(1)) * 3600 + Long.parseLong(matcher.group(2)) * 60 + Long.parseLong(matcher.group(3));
        }
        return seconds >= 60 ? seconds / 60 + " min" : "";
    }
}
