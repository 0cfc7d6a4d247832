/*
 * Keeps two tables in one SQLite file: cache rows holding a text body with its save time, and
 * entries rows whose type column separates progress, list and history. Every row carries a
 * session, and each query and write filters by it. Writes replace on conflict, so saving the same
 * key or item again overwrites the row and refreshes its time. Lists come back through column,
 * which returns the first column of every row as strings.
 */
package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's SQLite store, keyed by session: cached panel answers with their save time, and the
 * entries of each item ("progress" with position and duration, "list" for Minha Lista, "history").
 */
public final class CacheDatabase extends SQLiteOpenHelper {
    public CacheDatabase(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    @Override public void onCreate(SQLiteDatabase db) {
        // The composite key allows one body per session and key.
        db.execSQL("CREATE TABLE cache (session TEXT, key TEXT, body TEXT, saved_at INTEGER, PRIMARY KEY (session, key))");
        // One row per session, type, kind and id, so an item can be in progress, in the list and
        // in history at the same time.
        db.execSQL("CREATE TABLE entries (session TEXT, type TEXT, kind TEXT, id TEXT, position INTEGER, duration INTEGER, at INTEGER, PRIMARY KEY (session, type, kind, id))");
    }

    @Override public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Any version change drops both tables, losing all cached bodies and saved entries, then
        // rebuilds them empty.
        db.execSQL("DROP TABLE IF EXISTS cache");
        db.execSQL("DROP TABLE IF EXISTS entries");
        onCreate(db);
    }

    /** The body stored under session and key, or null when absent or older than maxAgeMs (negative: no limit). */
    public final String load(long maxAgeMs, String session, String key) {
        try (var cursor = getReadableDatabase().rawQuery("SELECT body, saved_at FROM cache WHERE session = ? AND key = ?", new String[]{session, key})) {
            // A missing row gives null. With maxAgeMs 60000, a body saved 60000 ms ago or earlier
            // also gives null, because the age test uses >=.
            return !cursor.moveToFirst() || maxAgeMs >= 0 && System.currentTimeMillis() - cursor.getLong(1) >= maxAgeMs ? null : cursor.getString(0);
        }
    }

    public final void store(String session, String key, String body) {
        var row = new ContentValues();
        row.put("session", session);
        row.put("key", key);
        row.put("body", body);
        row.put("saved_at", System.currentTimeMillis());
        getWritableDatabase().insertWithOnConflict("cache", null, row, SQLiteDatabase.CONFLICT_REPLACE);
    }

    public final void clearSession(String session) {
        getWritableDatabase().delete("cache", "session = ?", new String[]{session});
    }

    public final long progressOf(ChannelItem item, String session) {
        var position = column("SELECT position FROM entries WHERE session = ? AND type = 'progress' AND kind = ? AND id = ?", session, item.kind, item.id);
        // No entry gives 0, as if the title had never been started.
        return position.isEmpty() ? 0L : Long.parseLong(position.get(0));
    }

    /** A title played to 95% of its duration is finished and leaves "continue watching". */
    public final void saveProgress(ChannelItem item, String session, long positionMs, long durationMs) {
        // For example, duration 100000 and position 95000 reach the 95% mark and remove the entry.
        // A duration of 0 or less never counts as finished, so the position is always saved.
        if (durationMs > 0 && positionMs >= durationMs * 95 / 100) remove("progress", item, session);
        else put("progress", item, session, positionMs, durationMs);
    }

    /** "kind:id" of the titles in progress, newest first. */
    public final List<String> continueWatching(String session) {
        // Ties in the at time fall back to rowid, so the most recently written row comes first.
        return column("SELECT kind || ':' || id FROM entries WHERE session = ? AND type = 'progress' ORDER BY at DESC, rowid DESC", session);
    }

    public final boolean isInList(ChannelItem item, String session) {
        return !column("SELECT id FROM entries WHERE session = ? AND type = 'list' AND kind = ? AND id = ?", session, item.kind, item.id).isEmpty();
    }

    public final void setInList(ChannelItem item, String session, boolean inList) {
        if (inList) put("list", item, session, 0L, 0L);
        else remove("list", item, session);
    }

    public final List<String> listKeys(String session, String kind) {
        // Returns bare ids without the kind prefix, most recent first.
        return column("SELECT id FROM entries WHERE session = ? AND kind = ? AND type = 'list' ORDER BY at DESC, rowid DESC", session, kind);
    }

    public final void addHistory(ChannelItem item, String session) {
        put("history", item, session, 0L, 0L);
    }

    public final List<String> history(String session, String kind) {
        return column("SELECT id FROM entries WHERE session = ? AND kind = ? AND type = 'history' ORDER BY at DESC, rowid DESC", session, kind);
    }

    public final void put(String type, ChannelItem item, String session, long position, long duration) {
        var row = new ContentValues();
        row.put("session", session);
        row.put("type", type);
        row.put("kind", item.kind);
        row.put("id", item.id);
        row.put("position", position);
        row.put("duration", duration);
        // Putting the same item again refreshes at, which moves it to the front of the
        // newest-first lists.
        row.put("at", System.currentTimeMillis());
        getWritableDatabase().insertWithOnConflict("entries", null, row, SQLiteDatabase.CONFLICT_REPLACE);
    }

    public final void remove(String type, ChannelItem item, String session) {
        getWritableDatabase().delete("entries", "session = ? AND type = ? AND kind = ? AND id = ?", new String[]{session, type, item.kind, item.id});
    }

    /**
     * Every value is read as text, so the numeric position column arrives as a string that
     * progressOf parses.
     */
    public final List<String> column(String sql, String... args) {
        var values = new ArrayList<String>();
        try (var cursor = getReadableDatabase().rawQuery(sql, args)) {
            while (cursor.moveToNext()) values.add(cursor.getString(0));
        }
        return values;
    }
}
