package unnamed;

import android.graphics.drawable.Drawable;

import org.json.JSONObject;

/**
 * A title being prepared for the home banner: its details and image are loaded before it is ready
 * to be committed.
 */
public final class Recommendation {
    public final ChannelItem item;
    public JSONObject details;
    public String imageUrl = "";
    public Drawable drawable;
    public RecommendationImageTarget target;
    public boolean ready;

    public Recommendation(ChannelItem item) {
        this.item = item;
    }
}
