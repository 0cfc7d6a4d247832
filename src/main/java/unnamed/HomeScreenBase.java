/*
 * Holds the home screen's shared state and helpers; subclasses supply layout, card binding and
 * focus moves through the abstract methods. requestContent marks the screen active, installs the
 * leave and return actions, and starts a background DeferredCall tagged with a new generation.
 * Each kind the catalogue reports posts another DeferredCall, with the current generation, back to
 * the UI thread. showContent splits the visible films and series into the banner list, the film
 * row and the full lists for updateContent. The clock label is kept current by reposting clockTick
 * at each minute boundary.
 */
package unnamed;

import static android.view.ViewGroup.LayoutParams.MATCH_PARENT;

import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import com.jalrivik.tv.MainActivity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Locale;
import java.util.concurrent.Future;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

/**
 * Base of the home screen: lists, banner views, sizes on a 1920x1080 design canvas and the
 * catalogue request.
 */
public abstract class HomeScreenBase implements CatalogListener {
    public final MainActivity activity;
    public final PanelClient client;
    public final ArrayList<ChannelItem> items = new ArrayList<>();
    public final ArrayList<ChannelItem> secondaryItems = new ArrayList<>();
    /**
     * Position in items, moved back with wraparound by the previous-title action.
     */
    public int selectedIndex;
    public final HashMap<String, JSONObject> loaded = new HashMap<>();
    public final HashSet<String> loadedKeys = new HashSet<>();
    public final ArrayList<RowHolder> rows = new ArrayList<>();
    public final ArrayList<View> cards = new ArrayList<>();
    public final ArrayList<View> focusables = new ArrayList<>();
    public final ArrayList<View> topNavItems = new ArrayList<>();
    public final ArrayList<View> backTargets = new ArrayList<>();
    public View firstFocus, myListButton, accountNav;
    public ImageView bannerImage;
    public TextView label, titleText, plotText, metaText, ratingText, remainingText, statusA, statusB, statusC;
    public ProgressBar progressBar;
    public Button watchButton, infoButton;
    public LinearLayout heroRow;
    public FrameLayout heroFrame, contentFrame;
    public ScrollView scrollView;
    public ShortcutHighlightView highlightView;
    public String currentImageUrl = "", pendingCacheKey = "";
    public Future<?> loadFuture;
    public boolean active;
    /**
     * refreshGen rises with each requestContent and is carried by every DeferredCall;
     * FocusScrollTask compares focusToken so only the latest focus request acts.
     */
    public int refreshGen, focusToken;
    /**
     * There is a single tick instance, so refreshStatusBar can remove the pending one before
     * posting again.
     */
    public final HomeActionRunnable clockTick = new HomeActionRunnable((HomeScreen) this, 18);

    public HomeScreenBase(MainActivity activity) {
        this.activity = activity;
        this.client = activity.panel;
    }

    public abstract void refreshHome();

    public abstract void bindCard(CardViewHolder holder, RowHolder row, int index);

    public abstract void setActionsEnabled(boolean enabled);

    public abstract void moveFocusToRow(int row, int item);

    public abstract void placeView(FrameLayout root, View view, float left, float top, float width, float height);

    public abstract void moveRow(RowHolder row, int delta);

    public abstract void updateContent(ArrayList<ChannelItem> recent, ArrayList<ChannelItem> movies,
                                       ArrayList<ChannelItem> catalogMovies, ArrayList<ChannelItem> catalogSeries);

    /**
     * The smaller ratio fits the canvas without distortion: 1280x720 gives 0.667 both ways, while
     * 1920x1200 gives min(1.0, 1.111) = 1.0.
     */
    public final float scale() {
        return Math.min(activity.getResources().getDisplayMetrics().widthPixels / 1920f,
                activity.getResources().getDisplayMetrics().heightPixels / 1080f);
    }

    public final int scaled(float value) {
        // Rounds to whole pixels, e.g. 30 design units at scale 0.667 give 20.
        return Math.round(value * scale());
    }

    public final int scaledWidth(float value) {
        return scaled(value);
    }

    public final TextView createLabel(String text, float size, int color) {
        TextView view = new TextView(activity);
        view.setText(text);
        view.setTextColor(color);
        // The size is in raw pixels scaled like the layout, so the system font-size setting does
        // not change it.
        view.setTextSize(TypedValue.COMPLEX_UNIT_PX, size * scale());
        return view;
    }

    public final void attach(FrameLayout parent, View view) {
        parent.addView(view, new FrameLayout.LayoutParams(MATCH_PARENT, MATCH_PARENT));
    }

    public final void linkFocus(View view, View left, View right, View up, View down) {
        // Each neighbour gets an id first if it lacks one, since next-focus links work only by id.
        view.setNextFocusLeftId(idOf(left));
        view.setNextFocusRightId(idOf(right));
        view.setNextFocusUpId(idOf(up));
        view.setNextFocusDownId(idOf(down));
    }

    private static int idOf(View view) {
        if (view.getId() == View.NO_ID) view.setId(View.generateViewId());
        return view.getId();
    }

    public final String text(JSONObject json, String... keys) {
        return ImageUrls.first(json, keys);
    }

    /** A positive rating with one decimal ("7.5"), or "". */
    public final String rating(JSONObject json) {
        try {
            double value = Double.parseDouble(text(json, "rating"));
            // Non-numeric text falls to the catch, and zero or negative values also give ""; 7.46
            // formats as "7.5".
            return value > 0 ? String.format(Locale.US, "%.1f", value) : "";
        } catch (NumberFormatException e) {
            return "";
        }
    }

    /** The release year from the details, else the item's info, else its title. */
    public final String year(ChannelItem item, JSONObject details) {
        String[] keys = {"releasedate", "release_date", "releaseDate", "year"};
        // Sources are tried in order, and the first holding a whole-word 19xx or 20xx year wins,
        // e.g. "2019-05-01" yields "2019".
        for (String source : new String[]{text(details, keys), text(item.info, keys), item.title}) {
            Matcher matcher = Pattern.compile("\\b(19|20)\\d\\d\\b").matcher(source);
            if (matcher.find()) return matcher.group();
        }
        return "";
    }

    /** Shows the time, and again at the next minute. */
    public final void refreshStatusBar() {
        long now = System.currentTimeMillis();
        activity.clockView.setText(new SimpleDateFormat("HH:mm", Locale.ROOT).format(new Date(now)));
        // Removing first keeps at most one pending tick, whether the call comes from the tick
        // itself or from elsewhere.
        activity.rootView.removeCallbacks(clockTick);
        // Waits until the next whole minute: at 12:00:45.300, now % 60000 is 45300, so the tick
        // comes 14700 ms later.
        activity.rootView.postDelayed(clockTick, 60_000L - now % 60_000L);
    }

    /** Loads the catalogue in the background; each loaded kind refreshes the content. */
    public final void requestContent() {
        active = true;
        activity.leaveAction = new HomeActionRunnable((HomeScreen) this, 14);
        activity.returnAction = new HomeActionRunnable((HomeScreen) this, 17);
        // The pre-increment tags this load with a fresh generation number.
        client.backgroundExecutor.execute(new DeferredCall((HomeScreen) this, ++refreshGen, null, 0));
    }

    @Override
    public final void onProgress(String message) {}

    @Override
    public final void onKindLoaded(String kind) {
        // Uses the current generation rather than a new one, and posts to the root view so the
        // refresh runs on the UI thread.
        activity.rootView.post(new DeferredCall((HomeScreen) this, refreshGen, null, 1));
    }

    /** The newest five titles for the banner, thirty films for the row. */
    public final void showContent() {
        ArrayList<ChannelItem> movies = visible("movie"), series = visible("series");
        ArrayList<ChannelItem> recent = new ArrayList<>(movies);
        recent.addAll(series);
        // Films and series are ordered together by PriorityComparator before the banner's first
        // five are taken.
        recent.sort(new PriorityComparator(null, 1));
        // Sublists are copied so the lists passed on do not share storage with recent or movies;
        // with fewer than 5 or 30 items, all of them are taken.
        updateContent(new ArrayList<>(recent.subList(0, Math.min(5, recent.size()))),
                new ArrayList<>(movies.subList(0, Math.min(30, movies.size()))), movies, series);
    }

    private ArrayList<ChannelItem> visible(String kind) {
        ArrayList<ChannelItem> result = new ArrayList<>();
        // A kind that is not loaded yet gives an empty list.
        for (ChannelItem item : client.streamsByKind.getOrDefault(kind, new ArrayList<>())) {
            // Hidden or blocked items are left out of every list built here.
            if (!client.isHidden(item) && !client.isBlocked(item)) result.add(item);
        }
        return result;
    }
}
