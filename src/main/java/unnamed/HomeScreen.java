/*
 * Builds and runs a TV home screen with a banner for one featured title, a left menu, top icons,
 * right-hand shortcut buttons and one row of movie cards. updateContent takes new lists, keeps the
 * previously selected title if it is still present, and prunes the detail caches. It then calls
 * refreshHome to bind the banner and loadMoviesIfNeeded to build a recommendation queue off the
 * main thread. fillRecommendations keeps up to two recommendations loading on the worker executor,
 * and commitNextRecommendation swaps the first ready one into the banner. Asynchronous results
 * carry the refreshGen value current when they started, so results from an older refresh can be
 * told apart and dropped.
 */
package unnamed;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.jalrivik.tv.MainActivity;
import com.jalrivik.tv.home.HomeAppearance;

import java.util.concurrent.ConcurrentHashMap;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

// Página inicial: banner em destaque + grade recente.
public final class HomeScreen extends HomeScreenBase {

    /**
     * Width of the banner frame in design units; the indicator-dot row under the banner uses the
     * same width and the same left edge of 336, so the two stay aligned.
     */
    private static final float BANNER_W = 1000f;
    /**
     * Delay before showFeatured fetches full details; each new schedule removes the previous task,
     * so fast browsing only fetches the item that stays current for 220 ms.
     */
    private static final int DETAIL_DELAY_MS = 220;

    /**
     * Created in buildLayout; setActionsEnabled skips null buttons, so it can run before this
     * exists.
     */
    public Button trailerButton;
    /**
     * When set, currentItem returns this instead of the selected item, and refreshHome takes the
     * showFeatured path; commitNextRecommendation sets it.
     */
    public ChannelItem featuredItem;
    /**
     * The single pending delayed detail fetch, kept so it can be removed before a new one is
     * posted or when a recommendation is committed.
     */
    public FeaturedDelayTask featuredDelayTask;
    /**
     * The movie list last handed to queue building, compared by reference in loadMoviesIfNeeded
     * rather than by contents.
     */
    public List<ChannelItem> cachedMovies;
    /**
     * While true, loadMoviesIfNeeded starts no second build, and commitNextRecommendation does not
     * report that nothing more is coming.
     */
    public boolean moviesLoading;
    /**
     * Asks for a commit as soon as a recommendation is ready; fillRecommendations ends by trying
     * one, and commitNextRecommendation clears the flag when it commits or when nothing more can
     * arrive.
     */
    public boolean commitPending;
    /**
     * Only ever increases; it is taken modulo the queue size, so the walk over the queue wraps
     * around instead of restarting.
     */
    public int rotationIndex;
    public int unusedCounter;
    /**
     * The recommendation now shown in the banner; showFeatured reuses its details and image URL,
     * and its Glide target is cleared once a newer one replaces it.
     */
    public Recommendation committedRecommendation;
    /**
     * The "kind:id" of the last item given a delayed fetch, so repeated showFeatured calls for the
     * same item schedule it once; a commit resets it to empty.
     */
    public String lastScheduledKey = "";
    /**
     * Filled in buildLayout; linkFocusNeighbors does nothing while this is empty.
     */
    public final ArrayList<Button> shortcutButtons = new ArrayList<>();
    /**
     * Candidate movies after filtering and sorting, consumed in rotation by fillRecommendations.
     */
    public final ArrayList<ChannelItem> recommendationQueue = new ArrayList<>();
    /**
     * Recommendations being loaded or ready to show, at most two at a time; a committed one is
     * removed, which frees a slot.
     */
    public final ArrayList<Recommendation> activeRecommendations = new ArrayList<>();

    public HomeScreen(MainActivity activity) { super(activity); }

    // Filtra os filmes, prioriza os que têm arte e entrega a fila na thread principal.
    public static void buildRecommendationQueue(HomeScreen screen, List<ChannelItem> movies, int generation) {
        PanelClient client = screen.client;
        ArrayList<ChannelItem> candidates = new ArrayList<>();
        HashSet<Object> seenKeys = new HashSet<>();
        // Keeps movies that are neither hidden nor blocked and whose dedupeKey is new; HashSet.add
        // returns false for a repeat, so with keys a, b, a only the first two pass. Because the
        // test short-circuits, a hidden copy records no key and cannot shut out a later visible
        // copy.
        for (ChannelItem movie : movies) {
            if (!client.isHidden(movie) && !client.isBlocked(movie) && seenKeys.add(movie.dedupeKey)) {
                candidates.add(movie);
            }
        }
        // Collects the candidates whose details give a non-empty poster URL; the set is handed to
        // the comparator so the sort can rank by it.
        HashSet<ChannelItem> withArt = new HashSet<>();
        int size = candidates.size();
        int index = 0;
        while (index < size) {
            ChannelItem candidate = candidates.get(index);
            index++;
            if (!ImageUrls.posterOf(client.infoOf(candidate)).isEmpty()) {
                withArt.add(candidate);
            }
        }
        // ArrayList.sort is stable, so candidates the comparator ranks equal keep the catalog
        // order from the filtering pass.
        candidates.sort(new PriorityComparator(withArt, 0));
        // Posting to the root view hands the sorted list over on the UI thread; the generation
        // travels with it so a result from an older refresh can be recognized.
        screen.activity.rootView.post(new DeferredCall(screen, generation, candidates, 4));
    }

    /**
     * Builds a styled, focus-ringed button that runs the action on click and carries the tag as
     * its identifier.
     */
    public final Button createActionButton(String text, String icon, String tag, boolean primary, Runnable action) {
        Button button = new Button(activity);
        button.setText(text);
        button.setTextColor(0xFFFAFCFF);
        button.setTextSize(TypedValue.COMPLEX_UNIT_PX, scale() * 17f);
        button.setTypeface(Typeface.create("sans-serif-condensed", Typeface.BOLD));
        button.setSingleLine(true);
        button.setAllCaps(false);
        // Zeroing the theme minimums lets the layout params from placeView alone decide the button
        // size.
        button.setMinWidth(0);
        button.setMinimumWidth(0);
        button.setMinHeight(0);
        button.setMinimumHeight(0);
        button.setPadding(scaled(14), 0, scaled(12), 0);
        button.setCompoundDrawablePadding(scaled(10));
        button.setIncludeFontPadding(false);
        button.setCompoundDrawables(new IconDrawable(icon, scaled(22), 0xFFFAFCFF, 0), null, null, null);
        FocusRing.apply(button, scaled(19), 0xFFF4BA32, primary);
        button.setTag(tag);
        button.setOnClickListener(new RunnableClickListener(action, 1));
        button.setBackground(new RoundedBackground(scaled(9), 0xFFFF001D, primary, false));
        // These calls replace the size, typeface, paddings and icon set above, so every button
        // ends with 19-unit text, 18/16 padding and a 28-unit white icon; at scale 1.0 the text is
        // 19 px.
        button.setTextSize(TypedValue.COMPLEX_UNIT_PX, scale() * 19f);
        button.setTypeface(Typeface.create("sans-serif-condensed", Typeface.BOLD));
        button.setPadding(scaled(18), 0, scaled(16), 0);
        button.setCompoundDrawablePadding(scaled(12));
        button.setCompoundDrawables(new IconDrawable(icon, scaled(28), Color.WHITE, 1), null, null, null);
        // Gives each button a unique id, so focus links between views can refer to it.
        button.setId(View.generateViewId());
        return button;
    }

    public final void bindBanner(ChannelItem item, JSONObject details) {
        // This kind-based label is replaced by the fixed "EM DESTAQUE" text further down in the
        // same call.
        label.setText(item.kind.equals("movie") ? "FILME EM DESTAQUE" : "SÉRIE EM DESTAQUE");
        titleText.setText(item.title);

        // The plot comes from the fetched details first, then from the item's own info, and
        // finally from a fixed prompt when both are empty.
        String overview = ImageUrls.plotOf(details);
        if (overview.isEmpty()) overview = ImageUrls.plotOf(item.info);
        plotText.setText(overview.isEmpty() ? "Confira os detalhes deste título no seu catálogo." : overview);

        ArrayList<String> parts = new ArrayList<>();
        String genre = text(details, "genre");
        String duration = text(details, "duration");
        String year = year(item, details);
        String age = text(details, "certification", "age_rating", "rated");
        if (!genre.isEmpty()) parts.add(genre.replace(",", " · "));
        // Keeps a duration only if it contains a digit from 1 to 9, so "0" or "00:00:00" is
        // dropped and "01:30:00" is kept.
        if (duration.matches(".*[1-9].*")) parts.add(duration);
        if (!year.isEmpty()) parts.add(year);
        if (!age.isEmpty()) parts.add(age);
        // The spanned metadata built further down overwrites this text before the method returns.
        metaText.setText(TextUtils.join("   |   ", parts));

        ratingText.setText(rating(details).isEmpty() ? "" : "★ " + rating(details));
        // The progress is compared with durationMs, which is in milliseconds, so both share that
        // unit; the item's own duration_secs wins, and details are used only when it is missing or
        // zero.
        long progress = client.database.progressOf(item, client.sessionKey);
        long durationMs = item.info.optLong("duration_secs", 0) * 1000L;
        if (durationMs <= 0) durationMs = details.optLong("duration_secs", 0) * 1000L;
        // Shown only for partly watched titles. With duration_secs 5400 (5,400,000 ms) and
        // progress 1,800,000, the remainder is (3,600,000 + 59,999) / 60,000 = 60 minutes, rounded
        // up by integer division. The bar reads 1,800,000 × 1000 / 5,400,000 = 333 of a 1000
        // maximum.
        boolean showProgress = progress > 0 && durationMs > progress;
        progressBar.setVisibility(showProgress ? View.VISIBLE : View.INVISIBLE);
        remainingText.setText(showProgress ? ((durationMs - progress + 59_999L) / 60_000L) + " min restantes" : "");
        // The int cast cannot overflow because showProgress guarantees progress < durationMs, so
        // the value stays below the bar maximum of 1000.
        progressBar.setProgress(showProgress ? (int) (progress * 1000L / durationMs) : 0);

        String imageUrl = ImageUrls.posterOf(details);
        if (imageUrl.isEmpty()) imageUrl = item.imageUrl;
        // Reloads only when the URL changes; showFeatured and commitNextRecommendation preset
        // currentImageUrl to the recommendation's URL, so a drawable already placed in the banner
        // is not fetched again. The old drawable serves as the placeholder, so the banner does not
        // go blank while loading.
        if (!imageUrl.equals(currentImageUrl)) {
            currentImageUrl = imageUrl;
            Glide.with(activity)
                    .load(imageUrl)
                    .placeholder(bannerImage.getDrawable())
                    .override(bannerWidthPx(), bannerHeightPx())
                    .centerCrop()
                    .set(Downsampler.PREFER_RGB_565, Boolean.TRUE)
                    .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                    .into(bannerImage);
        }

        bannerImage.setContentDescription("Destaque: " + item.title);
        watchButton.setContentDescription("Assistir agora: " + item.title);
        infoButton.setContentDescription("Mais informações: " + item.title);

        // Final label text for both movies and series.
        label.setText("EM DESTAQUE");

        ArrayList<String> metadata = new ArrayList<>();
        String releaseYear = year(item, details);
        String genre2 = text(details, "genre");
        String runtime;
        try {
            // The formatter reads details wrapped under "info"; if it yields nothing, a raw run
            // time is used only when it is a positive integer without a leading zero, so "45"
            // becomes "45 min" and "0" or "45m" are rejected.
            runtime = RuntimeFormatter.format(new JSONObject().put("info", details));
            if (runtime.isEmpty()) {
                String raw = text(details, "episode_run_time", "runtime");
                if (raw.matches("[1-9][0-9]*")) runtime = raw + " min";
            }
        } catch (JSONException e) {
            runtime = "";
        }
        String quality = text(details, "quality", "video_quality");
        if (quality.isEmpty()) {
            JSONObject video = details.optJSONObject("video");
            int height = video == null ? 0 : video.optInt("height", 0);
            // Maps the video height to a tier: 2160 and up is 4K, 1080 up to 2159 is FHD (1440
            // gives FHD), 720 up to 1079 is HD, and any smaller positive height is SD.
            if (height > 0) quality = height >= 2160 ? "4K" : height >= 1080 ? "FHD" : height >= 720 ? "HD" : "SD";
            else {
                // With no height, the title is searched for a whole-word tag, ignoring case, and
                // the match is upper-cased, so "Filme 1080p" yields "1080P".
                Matcher matcher = Pattern.compile("(?i)\\b(4K|UHD|FHD|HD|SD|1080p|720p)\\b").matcher(item.title);
                if (matcher.find()) quality = matcher.group(1).toUpperCase(Locale.ROOT);
            }
        }
        String score = rating(details);

        if (!releaseYear.isEmpty()) metadata.add(releaseYear);
        // Only the first genre is kept, so "Ação, Drama" becomes "Ação".
        if (!genre2.isEmpty()) metadata.add(genre2.split(",")[0].trim());
        if (!runtime.isEmpty()) metadata.add(runtime);
        // Quality is always present, defaulting to "HD", so the line is never empty.
        metadata.add(!quality.isEmpty() ? quality : "HD");
        if (!score.isEmpty()) metadata.add("★ " + score);
        String metaString = TextUtils.join("  |  ", metadata);
        SpannableString meta = new SpannableString(metaString);
        // Colors one character, the first star; the score is added last, so that is normally the
        // rating star.
        int star = metaString.indexOf("★");
        if (star >= 0) meta.setSpan(new ForegroundColorSpan(0xFFFFD239), star, star + 1, 0);
        metaText.setText(meta);
    }

    public final void showFeatured() {
        // Binds the banner for the current item and, when its full details are not cached yet,
        // schedules one delayed fetch for them.
        ChannelItem item = currentItem();
        if (item == null) return;
        // Compares by reference: the committed recommendation's stored details and preloaded image
        // URL are reused, and no fetch is scheduled.
        if (committedRecommendation != null && committedRecommendation.item == item) {
            currentImageUrl = committedRecommendation.imageUrl;
            bindBanner(item, committedRecommendation.details);
            setActionsEnabled(true);
            return;
        }
        JSONObject details = client.infoOf(item);
        bindBanner(item, details);
        setActionsEnabled(true);
        // Key format "kind:id", for example "movie:42", is the same one used by refreshHome and
        // updateContent.
        String key = item.kind + ":" + item.id;
        if (client.cachedInfo(item) == null && !key.equals(lastScheduledKey)) {
            lastScheduledKey = key;
            // Removing the earlier task keeps at most one delayed fetch pending.
            if (featuredDelayTask != null) activity.rootView.removeCallbacks(featuredDelayTask);
            featuredDelayTask = new FeaturedDelayTask(this, item, 1);
            activity.rootView.postDelayed(featuredDelayTask, DETAIL_DELAY_MS);
        }
    }

    public final void commitNextRecommendation() {
        Recommendation candidate = null;
        // Takes the first ready recommendation in insertion order, which is the order
        // fillRecommendations started them.
        for (Recommendation item : activeRecommendations) if (item.ready) { candidate = item; break; }
        if (candidate == null) {
            // With no ready candidate, the user is told only when nothing more can arrive: the
            // queue is empty and no build is running. Otherwise commitPending stays as it was, so
            // a later fillRecommendations call retries the commit.
            if (!moviesLoading && recommendationQueue.isEmpty()) {
                commitPending = false;
                label.setText("EM DESTAQUE");
                activity.showMessage("Nenhuma outra recomendação disponível no momento.");
            }
            return;
        }
        ChannelItem selectedItem = candidate.item;
        Recommendation previous = committedRecommendation;
        committedRecommendation = candidate;
        activeRecommendations.remove(candidate);
        commitPending = false;
        // Stops the pending detail fetch and any running detail load, so their results cannot
        // rebind the banner over the committed title.
        if (featuredDelayTask != null) activity.rootView.removeCallbacks(featuredDelayTask);
        if (loadFuture != null) loadFuture.cancel(true);
        lastScheduledKey = "";
        featuredItem = selectedItem;
        currentImageUrl = candidate.imageUrl;
        // Shows the preloaded drawable at once; bindBanner then sees the same URL in
        // currentImageUrl and does not start a second load.
        bannerImage.setImageDrawable(candidate.drawable);
        bindBanner(selectedItem, candidate.details);
        setActionsEnabled(true);
        scrollView.scrollTo(0, 0);
        // The previous target is released only after the banner holds the new drawable, so the
        // banner never shows the released image.
        if (previous != null && previous.target != null) Glide.with(activity).clear(previous.target);
        Log.i("LumiShortcut", "recommendation committed atomically");
        // Refills the slot that was just consumed.
        fillRecommendations();
    }

    public final ChannelItem currentItem() {
        // A committed recommendation takes priority over the selection; with neither, this returns
        // null, and callers check for that. selectedIndex must be in range, which updateContent
        // ensures.
        if (featuredItem != null) return featuredItem;
        return items.isEmpty() ? null : items.get(selectedIndex);
    }

    public final int bannerHeightPx() {
        // Keeps the screen's aspect ratio: on 1920×1080 the width is 1280 and the height
        // round(1280 × 0.5625) = 720; on 1024×600 it is 1024×600.
        return Math.round(bannerWidthPx() * ((float) activity.getResources().getDisplayMetrics().heightPixels / activity.getResources().getDisplayMetrics().widthPixels));
    }

    /**
     * Caps the decode width at 1280 px whatever the display width.
     */
    public final int bannerWidthPx() { return Math.min(1280, activity.getResources().getDisplayMetrics().widthPixels); }

    // Guarda os detalhes da recomendação e pré-carrega a arte, com a capa do item como alternativa.
    public final void loadRecommendationImages(Recommendation candidate, JSONObject details, int generation) {
        // Accepts the result only while the screen is active, the refresh generation is unchanged
        // and the candidate is still in the active list; only the first details delivered are
        // kept.
        if (active && generation == refreshGen && activeRecommendations.contains(candidate)) {
            JSONObject existing = candidate.details;
            ChannelItem item = candidate.item;
            if (existing == null) {
                candidate.details = details;
                // When the details have no poster, both the primary and the fallback request load
                // the item's own image URL.
                if ((candidate.imageUrl = ImageUrls.posterOf(details)).isEmpty()) {
                    candidate.imageUrl = item.imageUrl;
                }
                // The target carries the generation and the candidate, so it can tell which
                // recommendation the loaded image belongs to.
                candidate.target = new RecommendationImageTarget(this, bannerWidthPx(), bannerHeightPx(), generation, candidate);
                RequestBuilder<Drawable> primary = Glide.with(activity)
                        .load(candidate.imageUrl)
                        .override(bannerWidthPx(), bannerHeightPx())
                        .centerCrop()
                        .set(Downsampler.PREFER_RGB_565, Boolean.TRUE)
                        .set(HttpGlideUrlLoader.TIMEOUT, 6000);
                RequestBuilder<Drawable> fallback = Glide.with(activity.getApplicationContext())
                        .load(item.imageUrl)
                        .override(bannerWidthPx(), bannerHeightPx())
                        .centerCrop()
                        .set(Downsampler.PREFER_RGB_565, Boolean.TRUE)
                        .set(HttpGlideUrlLoader.TIMEOUT, 4000);
                // error() runs the fallback request, with its shorter timeout, only if the primary
                // request fails.
                RequestBuilder<Drawable> request = primary.error(fallback);
                request.into(candidate.target, request);
            }
        }
    }

    public final void loadMoviesIfNeeded() {
        List<ChannelItem> movies = client.streamsByKind.getOrDefault("movie", Collections.emptyList());
        // The check is by reference, so a new list object triggers a rebuild even with the same
        // contents. Collections.emptyList returns one shared instance, so an empty catalog starts
        // only one build.
        if (movies == cachedMovies || moviesLoading) return;
        cachedMovies = movies; moviesLoading = true;
        final int generation = refreshGen;
        // The generation is captured before leaving the main thread, so the finished queue can be
        // matched to this refresh.
        client.singleExecutor.execute(new DeferredCall(this, movies, generation, 3));
    }

    public final void fillRecommendations() {
        while (active && activeRecommendations.size() < 2 && !recommendationQueue.isEmpty()) {
            // The cursor advances before any checks, so a skipped item moves the walk on. For
            // queue [A, B, C] and rotationIndex 4, this takes index 1, B.
            ChannelItem item = recommendationQueue.get(rotationIndex++ % recommendationQueue.size());
            ChannelItem current = currentItem();
            if (current != null && item.id.equals(current.id)) {
                // A single-entry queue holding only the title already on screen has nothing else
                // to offer, so the loop ends instead of spinning.
                if (recommendationQueue.size() == 1) break;
                continue;
            }
            // A title already in flight means the walk has come round: it is not loaded twice.
            boolean inFlight = false;
            for (Recommendation pending : activeRecommendations) inFlight |= pending.item.id.equals(item.id);
            if (inFlight) break;
            Recommendation candidate = new Recommendation(item);
            activeRecommendations.add(candidate);
            final int currentGeneration = refreshGen;
            RecommendationCommitTask commit = new RecommendationCommitTask(this, candidate, item, currentGeneration, 2);
            // The commit task runs 1.5 s later, while the load task fetches details and art on the
            // worker executor; both carry the same generation.
            activity.rootView.postDelayed(commit, 1500L);
            client.workerExecutor.execute(new RecommendationLoadTask(this, item, commit, candidate, currentGeneration, 2));
        }
        // A commit requested earlier is retried now that new loads may be under way.
        if (commitPending) commitNextRecommendation();
    }

    @Override
    public final void refreshHome() {
        if (featuredItem != null) {
            showFeatured();
            return;
        }
        if (items.isEmpty()) {
            // Clearing the Glide request before nulling the drawable stops a pending load from
            // filling the banner after it is emptied.
            Glide.with(activity).clear(bannerImage);
            bannerImage.setImageDrawable(null);
            currentImageUrl = "";
            metaText.setText("");
            heroRow.removeAllViews();
            label.setText("CATÁLOGO Lumia Player");
            titleText.setText("Seu entretenimento\nem um só lugar");
            plotText.setText("Nenhum destaque disponível. Explore Filmes e Séries pelo menu superior.");
            setActionsEnabled(false);
            return;
        }

        ChannelItem item = items.get(selectedIndex);
        String key = item.kind + ":" + item.id;
        JSONObject details = loaded.get(key);
        // Uses fetched details when they are cached, and otherwise the item's own info.
        bindBanner(item, details == null ? item.info : details);
        setActionsEnabled(true);

        // Pontos indicadores do destaque selecionado.
        heroRow.removeAllViews();
        // Dots appear only with two or more items: the selected one is 12 units and gold, the
        // others 9 units and gray, each centered in a 22×26 cell.
        if (items.size() >= 2) {
            for (int position = 0; position < items.size(); position++) {
                FrameLayout mini = new FrameLayout(activity);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(scaled(22), scaled(26));
                heroRow.addView(mini, params);

                View dot = new View(activity);
                boolean selected = position == selectedIndex;
                int dotWidth = scaled(selected ? 12 : 9);
                int dotHeight = scaled(selected ? 12 : 9);
                dot.setBackground(RoundedDrawables.create(scaled(9), selected ? 0xFFF4BA32 : 0xFF858185, 0));
                mini.addView(dot, new FrameLayout.LayoutParams(dotWidth, dotHeight, Gravity.CENTER));
                mini.setContentDescription("Destaque " + (position + 1) + " de " + items.size());
                mini.setOnClickListener(new IndexClickListener(position, 0, this));
                // The dots are not focusable, so D-pad navigation skips them and they respond only
                // to clicks.
                mini.setFocusable(false);
            }
        }

        if (!items.isEmpty()) {
            ChannelItem menuItem = items.get(selectedIndex);
            boolean favorite = client.database.isInList(menuItem, client.sessionKey);
            myListButton.setContentDescription((favorite ? "Remover da Minha Lista: " : "Adicionar à Minha Lista: ") + menuItem.title);
        }

        // Starts a detail load only if this key is not loaded yet and no other load is pending, so
        // at most one runs at a time; loadFuture is kept so a commit can cancel it.
        if (!loadedKeys.contains(key) && pendingCacheKey.isEmpty()) {
            final int generation = refreshGen;
            pendingCacheKey = key;
            loadFuture = client.workerExecutor.submit(new RecommendationLoadTask(this, item, details, generation, key));
        }
    }

    @Override
    public final void bindCard(CardViewHolder holder, final RowHolder row, final int index) {
        // Fills a card for one row item, sets its size and styling, and wires its click and focus
        // listeners.
        final ChannelItem item = row.items.get(index);

        TextView typeText = holder.typeText, caption = holder.caption, infoText = holder.infoText;
        ImageView poster = holder.poster;
        View cardView = holder.itemView;
        typeText.setText("");
        caption.setText(item.title);
        String score = rating(item.info);
        String releaseYear = year(item, item.info);
        String mediaType = item.kind.equals("movie") ? "Filme" : "Série";
        // Builds text such as "★ 7.5   2020   Filme"; with no rating the star prefix is left out.
        infoText.setText((score.isEmpty() ? "" : "★ " + score + "   ")
                + releaseYear + "   " + mediaType);

        // The tag combines the list's tag and the position, for example "home-recent-3".
        cardView.setTag(row.list.getTag() + "-" + index);
        cardView.setContentDescription(item.title);
        cardView.setOnClickListener(new ClickListener(this, item, 2));
        String posterUrl = ImageUrls.posterOf(item.info);
        if (posterUrl.isEmpty()) posterUrl = item.imageUrl;
        Glide.with(activity)
                .load(posterUrl)
                .override(scaled(520), scaled(300))
                .transform(new BitmapTransformation(), true)
                .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                .into(poster);

        ChannelItem cardItem = row.items.get(index);
        ViewGroup.MarginLayoutParams layout = (RecyclerViewLayoutParams) cardView.getLayoutParams();
        layout.width = scaledWidth(150);
        layout.height = scaled(202);
        cardView.setLayoutParams(layout);
        caption.setVisibility(View.GONE);
        poster.setScaleType(ImageView.ScaleType.FIT_CENTER);
        // Glide keeps one request per target view, so this load of the item's image replaces the
        // poster request started above.
        Glide.with(activity.getApplicationContext())
                .load(cardItem.imageUrl)
                .override(scaledWidth(150), scaled(202))
                .fitCenter()
                .placeholder(com.jrplay.lumiaplay.R.drawable.lumi_launcher)
                .into(poster);
        cardView.setForeground(new RoundedBackground(scaled(8), 0xFFFF001D, false, true));
        cardView.setBackgroundColor(0xFF080808);
        layout.rightMargin = scaledWidth(16);
        FrameLayout card = (FrameLayout) cardView;
        // Hides the card's second child when the card has one.
        if (card.getChildCount() > 1) card.getChildAt(1).setVisibility(View.GONE);

        cardView.setOnFocusChangeListener(new CardFocusListener(this, row, index, cardItem));
    }

    @Override
    public final void setActionsEnabled(boolean enabled) {
        // Disabled buttons also become unfocusable and half transparent.
        Button[] actions = {watchButton, infoButton, trailerButton};
        for (Button button : actions) {
            if (button == null) continue;
            button.setEnabled(enabled);
            button.setFocusable(enabled);
            button.setAlpha(enabled ? 1f : .5f);
        }
        // Focus links are rebuilt because they point at watchButton only while it is enabled.
        linkFocusNeighbors();
    }

    @Override
    public final void moveFocusToRow(int requestedRow, int requestedItem) {
        // A negative row means leaving the content rows: focus goes to the first menu entry and
        // the page scrolls to the top.
        if (requestedRow < 0) {
            cards.get(0).requestFocus();
            scrollView.scrollTo(0, 0);
            return;
        }
        if (requestedRow >= rows.size()) return;

        RowHolder targetRow = rows.get(requestedRow);
        if (targetRow.items.isEmpty()) return;

        View header = targetRow.list;
        int headerTop = header.getTop() - scaled(42);
        int titleBottom = header.getBottom();
        int visibleBottom = titleBottom + scaled(18);
        int scrollTop = scrollView.getScrollY();
        int scrollBottom = scrollTop + scrollView.getHeight();

        // Scrolls just enough to show the list plus a margin: at scale 1, with scrollY 0, a height
        // of 1080 and a list bottom of 1100, the target bottom is 1118, so it scrolls to 38. When
        // the list instead starts above the view, scrolling goes to 42 units above its top, never
        // below 0.
        if (visibleBottom > scrollBottom) scrollView.scrollTo(0, visibleBottom - scrollView.getHeight());
        else if (headerTop < scrollTop) scrollView.scrollTo(0, Math.max(0, headerTop));

        if (requestedRow < 0) {
            backTargets.get(0).requestFocus();
            return;
        }

        int wantedRow = Math.min(requestedRow, rows.size() - 1);
        RowHolder row = rows.get(wantedRow);
        RecyclerView list = row.list;
        if (row.items.isEmpty()) return;
        // Clamps the item into the row, so 99 on a 10-item row focuses index 9.
        int item = Math.max(0, Math.min(requestedItem, row.items.size() - 1));
        // Each call takes a new token, so a delayed focus task from an earlier call can see it is
        // out of date.
        int token = ++focusToken;

        View view = list.getLayoutManager().findViewByPosition(item);
        if (view != null) {
            view.requestFocus();
            return;
        }

        // O item ainda não foi disposto: rola até ele e foca depois.
        LinearLayoutManager layout = (LinearLayoutManager) list.getLayoutManager();
        // Asks the layout manager to bring the item into view 8 units from the edge, and drops any
        // saved anchor so a restored state does not override the request.
        layout.pendingScrollPosition = item;
        layout.pendingScrollPositionOffset = scaled(8);
        LinearLayoutManagerSavedState pending = layout.pendingSavedState;
        if (pending != null) pending.anchorPosition = -1;
        layout.requestLayout();
        // Focus is set after the next layout pass, once the item's view exists.
        list.post(new FocusScrollTask(this, token, row, item));
    }

    @Override
    public final void placeView(FrameLayout root, View view, float left, float top, float width, float height) {
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(scaledWidth(width), scaled(height));
        // Positions are in design units multiplied by scale(); width goes through scaledWidth
        // and height through scaled.
        params.leftMargin = Math.round(left * scale());
        params.topMargin = Math.round(top * scale());
        root.addView(view, params);
        if (root == activity.contentLayer) {
            params = (FrameLayout.LayoutParams) view.getLayoutParams();
            // Centres the 1672-unit design canvas on wide displays. If scaled(1672) is 1672 on a 1920
            // px screen, 124 px are added. Views inside contentFrame are centred by its own
            // gravity instead.
            params.leftMargin += Math.max(0, (activity.getResources().getDisplayMetrics().widthPixels - scaled(1672)) / 2);
            view.setLayoutParams(params);
        }
    }

    public final void buildLayout() {
        // Builds every view of the screen; views added to the same FrameLayout draw in the order
        // they are added.
        activity.openScreen("home", false);

        activity.contentLayer.removeAllViews();
        activity.contentLayer.setBackgroundColor(0xFF100D08);

        bannerImage = new ImageView(activity);
        bannerImage.setTag("home-banner-image");
        bannerImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // The banner image and the two shades go in first, so they draw beneath the scrolling
        // content.
        attach(activity.contentLayer, bannerImage);

        View darkHex = new View(activity);
        darkHex.setBackground(HomeAppearance.verticalShade());
        attach(activity.contentLayer, darkHex);

        View darkLeft = new View(activity);
        darkLeft.setBackground(new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT,
                new int[]{0x60000000, 0x38000000, 0x18000000}));
        attach(activity.contentLayer, darkLeft);

        scrollView = new ScrollView(activity);
        scrollView.setTag("home-scroll");
        scrollView.setFillViewport(true);
        scrollView.setFocusable(false);
        scrollView.setSmoothScrollingEnabled(false);
        scrollView.setVerticalScrollBarEnabled(false);
        attach(activity.contentLayer, scrollView);

        contentFrame = new FrameLayout(activity);
        contentFrame.setClipChildren(false);
        // The content frame has the fixed 1672×941 design size and is centred horizontally inside
        // the scroll view.
        scrollView.addView(contentFrame, new FrameLayout.LayoutParams(scaled(1672), scaled(941), Gravity.CENTER_HORIZONTAL));
        activity.onLeft = new HomeActionRunnable(this, 6);
        activity.onRight = new HomeActionRunnable(this, 12);

        heroFrame = new FrameLayout(activity);
        heroFrame.setTag("home-banner");
        // The banner's children below are positioned relative to this frame, not to the screen.
        placeView(contentFrame, heroFrame, 336, 210, BANNER_W, 390);

        label = createLabel("EM DESTAQUE", 17, Color.WHITE);
        label.setGravity(Gravity.CENTER);
        label.setTypeface(Typeface.DEFAULT_BOLD);
        label.setBackground(RoundedDrawables.create(scaled(7), 0xFFFF001D, 0));
        placeView(heroFrame, label, 425, 6, 150, 34);

        titleText = createLabel("Sua noite de cinema", 66, Color.WHITE);
        titleText.setTag("home-banner-title");
        titleText.setTypeface(Fonts.title(activity));
        titleText.setMaxLines(2);
        titleText.setGravity(Gravity.CENTER);
        titleText.setShadowLayer(scaled(5), 0, scaled(2), 0xFF000000);
        if (Build.VERSION.SDK_INT >= 26) titleText.setAutoSizeTextTypeUniformWithConfiguration(scaled(34), scaled(66), 1, TypedValue.COMPLEX_UNIT_PX);
        placeView(heroFrame, titleText, 35, 53, 930, 110);

        metaText = createLabel("", 22, 0xFFE8E5E2);
        metaText.setSingleLine(true);
        metaText.setGravity(Gravity.CENTER);
        metaText.setShadowLayer(scaled(3), 0, scaled(1), 0xFF000000);
        placeView(heroFrame, metaText, 75, 169, 850, 32);

        plotText = createLabel("Explore seu catálogo pelo menu ao lado.", 23, 0xFFEFEDEB);
        plotText.setTag("home-banner-plot");
        plotText.setMaxLines(3);
        plotText.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
        plotText.setShadowLayer(scaled(4), 0, scaled(1), 0xFF000000);
        placeView(heroFrame, plotText, 200, 213, 600, 84);

        watchButton = createActionButton("Assistir agora", "play", "home-watch", true,
                new HomeActionRunnable(this, 3));
        infoButton = createActionButton("Mais informações", "info", "home-info", false,
                new HomeActionRunnable(this, 4));
        trailerButton = createActionButton("Trailer", "trailer", "home-trailer", false,
                new HomeActionRunnable(this, 5));
        placeView(heroFrame, watchButton, 150, 313, 245, 66);
        placeView(heroFrame, trailerButton, 411, 313, 175, 66);
        placeView(heroFrame, infoButton, 602, 313, 248, 66);
        myListButton = new View(activity);
        ratingText = createLabel("", 14, Color.WHITE);
        progressBar = new ProgressBar(activity, null, android.R.attr.progressBarStyleHorizontal);
        progressBar.setMax(1000);
        placeView(heroFrame, progressBar, 350, 203, 300, 6);
        remainingText = createLabel("", 14, Color.WHITE);
        placeView(heroFrame, remainingText, 660, 197, 200, 20);

        heroRow = new LinearLayout(activity);
        heroRow.setGravity(Gravity.CENTER_HORIZONTAL);
        placeView(contentFrame, heroRow, 336, 602, BANNER_W, 26);
        // Starts disabled until content arrives; linkFocusNeighbors does nothing yet, because
        // firstFocus and the shortcut list are still unset.
        setActionsEnabled(false);

        Runnable[] menuActions = {
                new HomeActionRunnable(this, 13),
                new HomeActionRunnable(this, 15),
                new HomeActionRunnable(this, 16),
                new HomeActionRunnable(this, 0),
                new HomeActionRunnable(this, 1),
                new HomeActionRunnable(this, 2),
                new ActivityAction(activity, 10)
        };
        // Seven menu entries: the count must match menuActions and menuEdges, and
        // linkFocusNeighbors treats index 6 as the last one.
        for (int index = 0; index < 7; index++) {
            MenuButtonView view = new MenuButtonView(activity, index);
            view.setTag("lumi-nav-" + index);
            view.setOnClickListener(new IndexClickListener(index, 1, menuActions));
            float[] position = MediaTypes.menuEdges[index];
            // Each entry sits 7 units above the smaller of its two vertical edges.
            placeView(activity.contentLayer, view, 0, Math.min(position[1], position[3]) - 7, 350, 140);
            cards.add(view);
        }
        View firstMenuItem = cards.get(0);
        focusables.add(firstMenuItem);
        placeView(activity.contentLayer, new LogoView(activity), 42, 820, 270, 80);

        Runnable[] actions = {new ActivityAction(activity, 5), new ActivityAction(activity, 6), new ActivityAction(activity, 10)};
        String[] icons = {"search", "settings", "profile"};
        String[] labels = {"Buscar", "Configurações", "Conta e suporte"};
        for (int position = 0; position < 3; position++) {
            String icon = icons[position];
            String description = labels[position];
            String tag = IdFormatter.format(position, "lumi-top-");
            Runnable action = actions[position];
            FrameLayout button = new FrameLayout(activity);
            FocusRing.apply(button, scaled(29), 0xFFF4BA32, false);
            button.setTag(tag);
            button.setContentDescription(description);
            button.setOnClickListener(new RunnableClickListener(action, 0));
            if (icon.equals("profile")) {
                ImageView avatar = new ImageView(activity);
                avatar.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);
                placeView(button, avatar, 4, 4, 50, 50);
                RequestManager requestManager = Glide.with(activity.getApplicationContext());
                Integer resource = com.jrplay.lumiaplay.R.drawable.profile_character;
                RequestBuilder<Drawable> request = new RequestBuilder<>(requestManager.glide, requestManager, Drawable.class, requestManager.context);
                RequestBuilder<Drawable> withResource = request.load(resource);
                Context context = request.context;
                RequestBuilder<Drawable> themed = withResource.theme(context.getTheme());
                // Assinatura por versão do app e modo noturno, para renovar o cache da imagem.
                String packageName = context.getPackageName();
                // The version key is shared per package name; putIfAbsent returns the entry
                // another thread stored first, and that entry is then used instead of the fresh
                // one.
                ConcurrentHashMap<String, Key> versionKeys = ApplicationVersionSignature.PACKAGE_NAME_TO_KEY;
                Key versionKey = versionKeys.get(packageName);
                if (versionKey == null) {
                    PackageInfo packageInfo;
                    try {
                        packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
                    } catch (PackageManager.NameNotFoundException e) {
                        Log.e("AppVersionSignature", "Cannot resolve info for" + context.getPackageName(), e);
                        packageInfo = null;
                    }
                    // If the package cannot be found, a random UUID makes the key unique to this
                    // process, so the cached avatar is not reused after a restart.
                    String version = packageInfo != null ? String.valueOf(packageInfo.versionCode)
                            : UUID.randomUUID().toString();
                    ObjectKey freshKey = new ObjectKey(version);
                    versionKey = versionKeys.putIfAbsent(packageName, freshKey);
                    if (versionKey == null) {
                        versionKey = freshKey;
                    }
                }
                // The night-mode bits, so a theme switch also yields a new cache key.
                int nightMode = context.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
                themed.signature(new AndroidResourceSignature(nightMode, versionKey))
                        .override(scaled(50), scaled(50))
                        .transform(DownsampleStrategy.FIT_CENTER, new CircleCrop())
                        .set(Downsampler.PREFER_RGB_565, Boolean.TRUE)
                        .into(avatar);
            } else {
                ImageView iconView = new ImageView(activity);
                iconView.setImageDrawable(new IconDrawable(icon, scaled(30), 0xFFFAFCFF, 0));
                iconView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                iconView.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);
                placeView(button, iconView, 14, 14, 30, 30);
            }
            // The three icons sit 82 units apart, at x 1292, 1374 and 1456.
            placeView(activity.contentLayer, button, position * 82 + 1292, 21, 60, 60);
            topNavItems.add(button);
        }

        activity.clockView = createLabel("", 31, Color.WHITE);
        activity.clockView.setTypeface(Typeface.DEFAULT_BOLD);
        placeView(activity.contentLayer, activity.clockView, 1540, 22, 130, 35);

        TextView date = createLabel(new SimpleDateFormat("EEE, dd MMM", new Locale("pt", "BR"))
                .format(new Date()), 17, 0xFFE4D7BF);
        placeView(activity.contentLayer, date, 1540, 58, 130, 25);
        statusA = createLabel("", 12, Color.WHITE);
        statusB = createLabel("", 12, Color.WHITE);
        statusC = createLabel("", 12, Color.WHITE);
        // The third top icon, the profile button, serves as the account entry.
        accountNav = topNavItems.get(2);

        highlightView = new ShortcutHighlightView(activity);
        highlightView.highlighted = false;
        highlightView.invalidate();
        String[] shortcutLabels = {"Minha Lista", "Continuar\nAssistindo", "Lançamentos", "Mais Vistos", "Recomendações"};
        String[] shortcutIcons = {"crown", "clock", "chart", "flame", "star"};
        int[] shortcutColors = {0xFFFFCE39, 0xFF7C39FF, 0xFF64CAFF, 0xFFFF542C, 0xFFDA3CFF};
        Runnable[] shortcutActions = {
                new HomeActionRunnable(this, 7),
                new HomeActionRunnable(this, 8),
                new HomeActionRunnable(this, 9),
                new HomeActionRunnable(this, 10),
                new HomeActionRunnable(this, 11)
        };
        // Five shortcuts placed 99 units apart from y 110; each is restyled after
        // createActionButton with multi-line text, a 40-unit colored icon and a colored
        // background.
        for (int index = 0; index < shortcutLabels.length; index++) {
            Button button = createActionButton(shortcutLabels[index], shortcutIcons[index],
                    IdFormatter.format(index, "lumi-shortcut-"), false, shortcutActions[index]);
            button.setSingleLine(false);
            button.setTextSize(TypedValue.COMPLEX_UNIT_PX, scale() * 20f);
            button.setPadding(scaled(18), 0, scaled(12), 0);
            button.setCompoundDrawablePadding(scaled(10));
            button.setCompoundDrawables(new IconDrawable(shortcutIcons[index], scaled(40), shortcutColors[index], 1),
                    null, null, null);
            button.setBackground(new RoundedBackground(scaled(8), shortcutColors[index], false, false));
            placeView(activity.contentLayer, button, 1420, index * 99 + 110, 235, 90);
            shortcutButtons.add(button);
        }

        rows.add(new RowHolder(this, "Você pode gostar!", "home-recent", 645));
        for (RowHolder row : rows) {
            FrameLayout.LayoutParams listParams = (FrameLayout.LayoutParams) row.list.getLayoutParams();
            listParams.leftMargin = scaledWidth(351);
            listParams.width = scaledWidth(1321);
            listParams.height = scaled(220);
            row.list.setLayoutParams(listParams);
            // Takes the header to be the child just before the list in contentFrame, so the row
            // must add its header immediately before its list.
            View header = contentFrame.getChildAt(contentFrame.indexOfChild(row.list) - 1);
            FrameLayout.LayoutParams headerParams = (FrameLayout.LayoutParams) header.getLayoutParams();
            headerParams.leftMargin = scaledWidth(362);
            header.setLayoutParams(headerParams);
            FrameLayout.LayoutParams titleParams = (FrameLayout.LayoutParams) row.title.getLayoutParams();
            titleParams.leftMargin = scaledWidth(365);
            row.title.setLayoutParams(titleParams);
        }

        // The first row's list becomes the default focus target below the banner and the end point
        // of the menu and shortcut chains.
        firstFocus = rows.get(0).list;

        // Focus links can be built only now, because they need the shortcuts and firstFocus.
        linkFocusNeighbors();

        refreshStatusBar();
        requestContent();
        contentFrame.getViewTreeObserver().addOnGlobalFocusChangeListener(new ScreenFocusListener(this, 0));
        // The screen opens with focus on the first menu entry.
        cards.get(0).requestFocus();
    }

    public final void linkFocusNeighbors() {
        // Precondition: exactly seven menu cards and five shortcuts, because the chains below
        // treat indexes 6 and 4 as the last entries.
        if (cards.isEmpty() || firstFocus == null || shortcutButtons.isEmpty()) return;
        // Chains the menu entries: the first links to the first top icon, the last to the row
        // list, and each points to watchButton when it is enabled and to the row list otherwise.
        for (int i = 0; i < cards.size(); i++) {
            linkFocus(cards.get(i), cards.get(i),
                    watchButton.isEnabled() ? watchButton : firstFocus,
                    i == 0 ? topNavItems.get(0) : cards.get(i - 1),
                    i == 6 ? firstFocus : cards.get(i + 1));
        }

        // Chains the top icons: the first links back to the first menu entry, and the last links
        // to itself, so the chain ends there.
        for (int i = 0; i < topNavItems.size(); i++) {
            linkFocus(topNavItems.get(i),
                    i == 0 ? cards.get(0) : topNavItems.get(i - 1),
                    topNavItems.get(Math.min(topNavItems.size() - 1, i + 1)),
                    topNavItems.get(i),
                    watchButton.isEnabled() ? watchButton : firstFocus);
        }
        // Links the three action buttons in order watch, trailer, info, with info leading on to
        // the first shortcut.
        linkFocus(watchButton, cards.get(0), trailerButton, topNavItems.get(0), watchButton);
        linkFocus(trailerButton, watchButton, infoButton, topNavItems.get(1), trailerButton);
        linkFocus(infoButton, trailerButton, shortcutButtons.get(0), topNavItems.get(2), infoButton);
        // Chains the shortcuts: the first links to the last top icon and the last to the row list;
        // each also links back to infoButton.
        for (int i = 0; i < shortcutButtons.size(); i++) {
            linkFocus(shortcutButtons.get(i), infoButton, shortcutButtons.get(i),
                    i == 0 ? topNavItems.get(topNavItems.size() - 1) : shortcutButtons.get(i - 1),
                    i == 4 ? firstFocus : shortcutButtons.get(i + 1));
        }
    }

    @Override
    public final void moveRow(RowHolder row, int delta) {
        // The screen has one row, so the search covers index 0 only; a row that is not found ends
        // with current at 1.
        int[] rowIndexes = {0};
        int current;
        for (current = 0; current < 1 && rows.get(rowIndexes[current]) != row; current++) {}
        int target = current + delta;
        // Moving above the row goes to the last menu entry; for example, delta -1 from row 0 gives
        // target -1. A target of 1 or more does nothing, because there is no second row.
        if (target < 0) {
            scrollView.scrollTo(0, 0);
            cards.get(6).requestFocus();
            return;
        }
        if (target < 1) {
            moveFocusToRow(rowIndexes[target], 0);
        }
    }

    @Override
    public final void updateContent(ArrayList<ChannelItem> recent, ArrayList<ChannelItem> movies,
                                    ArrayList<ChannelItem> catalogMovies, ArrayList<ChannelItem> catalogSeries) {
        // Remembers the selected title by its "kind:id" key, so the selection can follow it into
        // the new list.
        String previous = items.isEmpty() ? "" : items.get(selectedIndex).kind + ":" + items.get(selectedIndex).id;
        items.clear();
        items.addAll(recent);
        secondaryItems.clear();
        secondaryItems.addAll(movies);
        selectedIndex = 0;
        HashSet<String> valid = new HashSet<>();
        for (int i = 0; i < items.size(); i++) {
            String key = items.get(i).kind + ":" + items.get(i).id;
            valid.add(key);
            // If the old title is still present, its new index is restored; otherwise the
            // selection starts at 0. For example, "movie:7" moving from index 3 to 1 gives
            // selectedIndex 1.
            if (key.equals(previous)) selectedIndex = i;
        }
        // Drops cached details and loaded markers for titles that are no longer listed.
        loaded.keySet().retainAll(valid);
        loadedKeys.retainAll(valid);
        // The card row shows the movies list, while the banner cycles through the recent items.
        rows.get(0).setItems(movies);

        refreshHome();
        // Runs after the banner is bound, so the recommendation build starts with this refresh's
        // generation.
        loadMoviesIfNeeded();
    }
}
