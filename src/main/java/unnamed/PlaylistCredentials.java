/*
 * Splits an activation's playlist link into the account's user name and password, taken from its
 * username and password query parameters, and the panel's base address, which is the link's path
 * up to its last slash.
 */
package unnamed;

import okhttp3.HttpUrl;

import org.json.JSONObject;

/**
 * The panel account inside an activation's get.php link: user, password and the panel's address.
 */
public final class PlaylistCredentials {
    public final String username;
    public final String password;
    public final String url;

    public PlaylistCredentials(String username, String password, String url) {
        this.username = username;
        this.password = password;
        this.url = url;
    }

    public static PlaylistCredentials from(JSONObject activation) {
        var link = HttpUrl.parse(activation.optString("m3u_url"));
        var path = link.encodedPath();
        // Keeps the path through its last slash and drops the query, so a path /a/get.php with a
        // query becomes /a/ with none.
        var panel = link.newBuilder().encodedPath(path.substring(0, path.lastIndexOf('/') + 1)).query(null).build();
        return new PlaylistCredentials(link.queryParameter("username"), link.queryParameter("password"), panel.toString());
    }
}
