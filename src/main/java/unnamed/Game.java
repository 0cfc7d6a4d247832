/*
 * Reads one game from JSON with the opt getters, so missing fields become empty strings or 0. It
 * also collects the channels that carry the game. It formats the start time and a status line for
 * the game cards.
 */
package unnamed;

import org.json.JSONArray;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * One game of the sports area as the API's sports.php gives it. status is "live", "upcoming" or
 * "finished"; start is in seconds.
 */
public final class Game {
    public final String homeTeam;
    public final String awayTeam;
    public final String league;
    public final String status;
    public final String score;
    public final long start;
    public final List<GameChannel> channels = new ArrayList<>();

    public Game(JSONObject json) {
        homeTeam = json.optString("home");
        awayTeam = json.optString("away");
        league = json.optString("league");
        status = json.optString("status");
        score = json.optString("score");
        start = json.optLong("start");
        JSONArray list = json.optJSONArray("channels");
        // A missing channels array leaves the list empty; the null check sits in the loop
        // condition.
        for (int index = 0; list != null && index < list.length(); index++) channels.add(new GameChannel(list.optJSONObject(index)));
    }

    public final String timeText() {
        // start is in seconds, so it is scaled to milliseconds and formatted in the default time
        // zone, e.g. "14/06 20:00".
        return new SimpleDateFormat("dd/MM HH:mm", Locale.US).format(new Date(start * 1000L));
    }

    public final String stateText() {
        // Live and finished games show their score after a label; any other status, even an
        // unknown one, shows the start time.
        return status.equals("live") ? "AO VIVO  " + score : status.equals("finished") ? "Encerrado  " + score : timeText();
    }
}
