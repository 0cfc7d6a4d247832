package unnamed;

import java.util.function.ToLongFunction;

import org.json.JSONObject;

/**
 * Sort keys for Comparator.comparingLong: kind 2 a programme's start_timestamp; kind 0 a title's
 * negated date added and kind 1 its negated rating (hundredths), so newest and best rated come first.
 */
public final class SortKeyFunction implements ToLongFunction<Object> {
    public final int kind;

    public SortKeyFunction(int kind) {
        this.kind = kind;
    }

    @Override
    public final long applyAsLong(Object value) {
        if (kind == 2) return JsonTimeReader.read("start_timestamp", (JSONObject) value);
        JSONObject info = ((ChannelItem) value).info;
        if (kind == 0) return -info.optLong("added", info.optLong("last_modified"));
        return -Math.round(info.optDouble("rating", 0) * 100);
    }
}
