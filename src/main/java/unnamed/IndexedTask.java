package unnamed;

import org.json.JSONArray;

import java.util.ArrayList;
import java.util.List;

/**
 * A background task bound to an index. Kind 6: loads the sports games for load generation index
 * and hands them to the screen on the main thread.
 */
public final class IndexedTask implements Runnable {
    public final int index;
    public final int kind;
    public final Object target;

    public IndexedTask(int index, int kind, Object target) {
        this.index = index;
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void run() {
        SportsScreen screen = (SportsScreen) target;
        List<Game> games = new ArrayList<>();
        String error = null;
        try {
            JSONArray list = screen.activity.panel.fetchApiJson("sports.php").getJSONObject("data").getJSONArray("games");
            for (int position = 0; position < list.length(); position++) games.add(new Game(list.getJSONObject(position)));
        } catch (Exception e) {
            games = null;
            error = e.getMessage();
        }
        List<Game> result = games;
        String message = error;
        screen.activity.handler.post(() -> screen.loaded(index, result, message));
    }
}
