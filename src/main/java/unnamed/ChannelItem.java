package unnamed;

import org.json.JSONObject;

/**
 * One catalogue item (live channel, film, series or episode) read from its panel or M3U JSON;
 * title is the name decoded when sent as Base64, dedupeKey the kind and normalized title.
 */
public final class ChannelItem {
    public final String kind;
    public final String id;
    public final String name;
    public final String title;
    public final JSONObject info;
    public final String categoryId;
    public final String extension;
    public final String imageUrl;
    public final Object dedupeKey;

    public ChannelItem(String kind, JSONObject json) {
        this.kind = kind;
        info = json;
        id = json.optString(kind.equals("series") ? "series_id" : kind.equals("episode") ? "id" : "stream_id");
        name = json.optString("name", json.optString("title"));
        title = PanelClient.decodeBase64(name);
        categoryId = json.optString("category_id");
        extension = json.optString("container_extension", "mp4");
        var details = json.optJSONObject("info");
        imageUrl = json.optString("stream_icon", json.optString("cover", details == null ? "" : details.optString("movie_image")));
        dedupeKey = kind + ":" + TextNormalizer.normalize(title);
    }
}
