/*
 * Builds the login screen: a full-screen background, and a scrolling column with a logo and a card
 * holding the title and subtitle. Sizes come from one scale factor fitting a 1672×941 design to
 * the display, and every size goes through scaleSize. The texts come from the panel's support
 * config, with fallbacks; applyStrings sets them once at construction and again from the
 * preference listener. That listener is registered on attach. The style helpers build gradient
 * button backgrounds whose look changes with focus.
 */
package unnamed;

import static android.view.ViewGroup.LayoutParams.MATCH_PARENT;
import static android.view.ViewGroup.LayoutParams.WRAP_CONTENT;

import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.jrplay.lumiaplay.R;
import com.jalrivik.tv.MainActivity;

public final class LoginScreen {
    public final LinearLayout card;
    public final float scale;
    public final ScrollView scrollView;
    public final TextView subtitleView;
    public final TextView titleView;
    public final MainActivity activity;
    public final PrefsChangeListener prefsListener;

    public LoginScreen(final MainActivity mainActivity) {
        this.activity = mainActivity;
        // The listener is created here but only registered while the card is attached to a window.
        this.prefsListener = new PrefsChangeListener(this, mainActivity);
        mainActivity.root.removeAllViews();
        BackgroundLayout background = new BackgroundLayout(mainActivity);
        background.setBackgroundColor(-16250872);
        background.addView(new BackgroundImageView(mainActivity, R.drawable.lumi_background), new FrameLayout.LayoutParams(MATCH_PARENT, MATCH_PARENT));
        mainActivity.root.addView(background, new FrameLayout.LayoutParams(MATCH_PARENT, MATCH_PARENT));

        int screenWidth = mainActivity.getResources().getDisplayMetrics().widthPixels;
        int screenHeight = mainActivity.getResources().getDisplayMetrics().heightPixels;
        // Takes the smaller ratio so the design fits both ways. For example 1920×1080 gives
        // min(1.1483, 1.1477) ≈ 1.1477, so the 535-unit column becomes 614 px wide.
        this.scale = Math.min(screenWidth / 1672.0f, screenHeight / 941.0f);

        this.scrollView = new ScrollView(mainActivity);
        scrollView.setFillViewport(true);
        scrollView.setClipToPadding(false);
        scrollView.setVerticalScrollBarEnabled(false);
        scrollView.setTag("login-form");
        // Height is the screen minus 48 scaled units, with a 24 top margin, leaving 24 at the bottom
        // too.
        FrameLayout.LayoutParams scrollParams = new FrameLayout.LayoutParams(scaleSize(535.0f), screenHeight - scaleSize(48.0f), Gravity.TOP | Gravity.CENTER_HORIZONTAL);
        scrollParams.topMargin = scaleSize(24.0f);
        mainActivity.root.addView(scrollView, scrollParams);

        LinearLayout rootLayout = new LinearLayout(mainActivity);
        rootLayout.setTag("login-group");
        rootLayout.setOrientation(LinearLayout.VERTICAL);
        rootLayout.setGravity(Gravity.CENTER);
        scrollView.addView(rootLayout, new FrameLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT));

        LogoView logoView = new LogoView(mainActivity);
        logoView.setTag("login-logo");
        LinearLayout.LayoutParams logoParams = new LinearLayout.LayoutParams(scaleSize(350.0f), scaleSize(115.0f));
        logoParams.bottomMargin = scaleSize(18.0f);
        rootLayout.addView(logoView, logoParams);

        this.card = new LinearLayout(mainActivity);
        card.setOrientation(LinearLayout.VERTICAL);
        card.setGravity(Gravity.CENTER_HORIZONTAL);
        card.setTag("login-card");
        card.setPadding(
                scaleSize(49.0f),
                scaleSize(20.0f),
                scaleSize(49.0f),
                scaleSize(20.0f)
        );

        GradientDrawable cardBackground = new GradientDrawable();
        cardBackground.setColor(-1710749688);
        cardBackground.setCornerRadius(scaleSize(4.0f));
        cardBackground.setStroke(scaleSize(1.0f), -13421773);
        card.setBackground(cardBackground);

        rootLayout.addView(card, new LinearLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT));

        this.titleView = createText("", 43.0f, -1);
        titleView.setTag("login-title");
        titleView.setTypeface(Typeface.create("sans-serif", Typeface.BOLD));
        titleView.setSingleLine(true);
        titleView.setTextScaleX(0.94f);
        titleView.setEllipsize(TextUtils.TruncateAt.END);
        if (android.os.Build.VERSION.SDK_INT >= 26) {
            titleView.setAutoSizeTextTypeUniformWithConfiguration(scaleSize(22.0f), scaleSize(43.0f), 1, TypedValue.COMPLEX_UNIT_PX);
        }
        // Title and subtitle start hidden; this class only sets their text and never makes them
        // visible.
        titleView.setVisibility(View.GONE);
        addCardRow(titleView, 44.0f, 8.0f);

        this.subtitleView = createText("", 23.0f, -3355444);
        subtitleView.setTag("login-subtitle");
        subtitleView.setMaxLines(2);
        subtitleView.setEllipsize(TextUtils.TruncateAt.END);
        subtitleView.setVisibility(View.GONE);
        addCardRow(subtitleView, 48.0f, 0.0f);

        card.addOnAttachStateChangeListener(new AttachStateListener(this, mainActivity));

        // An attach listener only sees later attach events, so a card that is already attached
        // registers the prefs listener right away.
        if (card.isAttachedToWindow()) {
            mainActivity.panel.prefs.registerOnSharedPreferenceChangeListener(this.prefsListener);
        }

        applyStrings();
    }

    /**
     * Strips the platform's minimum heights and press animation, so the scaled padding and
     * background alone set the button's look. Primary buttons get the active gradient; others get
     * the default one and a gift icon on the left. The orange stroke set here replaces the stroke
     * from buildButtonBackground.
     */
    public final void styleMainButton(MainButton button, boolean primary) {
        button.setAllCaps(false);
        button.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleSize(28.0f));
        button.setTypeface(null, Typeface.BOLD);
        button.setGravity(Gravity.CENTER);
        button.setPadding(scaleSize(32.0f), 0, scaleSize(32.0f), 0);
        button.setMinHeight(0);
        button.setMinimumHeight(0);
        button.setStateListAnimator(null);

        GradientDrawable bgDrawable = buildButtonBackground(false, primary);
        bgDrawable.setStroke(scaleSize(2.0f), -738766);
        button.setBackground(bgDrawable);
        button.setOnFocusChangeListener(new FocusChangeListener(this, primary));

        if (!primary) {
            IconDrawable gift = new IconDrawable(scaleSize(33.0f), 1, "gift");
            button.setCompoundDrawables(gift, null, null, null);
            button.setCompoundDrawablePadding(scaleSize(12.0f));
        }
    }

    /**
     * Height and top margin both go through scaleSize, so a margin of 0 still becomes 1 px.
     */
    public final void addCardRow(View view, float height, float marginTop) {
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(MATCH_PARENT, scaleSize(height));
        params.topMargin = scaleSize(marginTop);
        card.addView(view, params);
    }

    /**
     * A missing key or a blank value returns the given default unchanged. Otherwise three fixed
     * brand spellings in the configured text are replaced with the app name.
     */
    public final String brandedConfigText(String key, String defaultValue) {
        String value = activity.panel.supportConfig.optString(key, "").trim();
        if (value.isEmpty()) return defaultValue;
        return value.replace("Turbo Flix", "Lumia Player").replace("JalriVik", "Lumia Player").replace("JALRIVIK", "Lumia Player");
    }

    public final void styleLinkButton(LinkButton button) {
        button.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleSize(27.0f));
        button.setPadding(scaleSize(32.0f), 0, scaleSize(24.0f), 0);
        button.setCompoundDrawables(null, null, null, null);
        button.setCompoundDrawablePadding(scaleSize(26.0f));
        button.setBackground(buildButtonBackground(false, false));
        button.setOnFocusChangeListener(new FocusListener(this, 0));
        button.setOnClickListener(new ClickListener(this, button, 5));
        button.setOnKeyListener(new KeyListener(button, 1));
    }

    /**
     * Active backgrounds use a fixed two-colour gradient; others pick their first colour by focus.
     * Stroke is 3 scaled units when focused, else 1. The stroke colour is chosen in order:
     * focused, then active, then default.
     */
    public final GradientDrawable buildButtonBackground(boolean isFocused, boolean isActive) {
        GradientDrawable bgDrawable = new GradientDrawable(GradientDrawable.Orientation.TL_BR, 
            isActive ? new int[]{-738766, -5871086} : new int[]{isFocused ? -584965598 : -585689321, -300476649});
        bgDrawable.setCornerRadius(scaleSize(5.0f));
        int strokeWidth = scaleSize(isFocused ? 3.0f : 1.0f);
        int strokeColor = isFocused ? -10902 : (isActive ? -738766 : -7759193);
        bgDrawable.setStroke(strokeWidth, strokeColor);
        return bgDrawable;
    }

    public final TextView createText(String text, float textSize, int color) {
        TextView view = new TextView(activity);
        view.setText(text);
        view.setTextColor(color);
        view.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleSize(textSize));
        view.setGravity(Gravity.CENTER);
        view.setIncludeFontPadding(false);
        return view;
    }

    public final int scaleSize(float value) {
        // The result is never below 1. For example, with scale 0.5 a value of 1 rounds to 1, and 0
        // becomes 1 instead of 0.
        return Math.max(1, Math.round(scale * value));
    }

    /**
     * Swaps the {app_name} placeholder in title and subtitle for the app name, and colours its
     * first occurrence in the title. Enter, help and trial buttons are looked up by tag inside the
     * card and updated only when such a Button exists there.
     */
    public final void applyStrings() {
        String title = brandedConfigText("login_title", "BEM-VINDO AO {app_name}");
        title = title.replace("{app_name}", "Lumia Player");
        SpannableString spannable = new SpannableString(title);
        int startIndex = title.indexOf("Lumia Player");
        if (startIndex >= 0) {
            spannable.setSpan(new ForegroundColorSpan(-738766), startIndex, startIndex + "Lumia Player".length(), 0);
        }
        titleView.setText(spannable);
        
        String subtitle = brandedConfigText("login_subtitle", "Seu entretenimento, sem limites.\nFilmes, séries e muito mais para toda a família.");
        subtitle = subtitle.replace("{app_name}", "Lumia Player");
        subtitleView.setText(subtitle);
        
        View enterButton = card.findViewWithTag("login-enter");
        View trialButton = card.findViewWithTag("login-free-trial");
        
        if (enterButton instanceof Button) {
            ((Button) enterButton).setText(BackgroundImageView.configText(activity.panel, "login_enter_text", "Entrar"));
        }
        View helpButton = card.findViewWithTag("login-help");
        if (helpButton instanceof Button) {
            ((Button) helpButton).setText(BackgroundImageView.configText(activity.panel, "login_help_text", "Precisa de ajuda?"));
        }
        if (trialButton instanceof Button) {
            ((Button) trialButton).setText(brandedConfigText("login_trial_text", "GERAR TESTE GRÁTIS"));
        }
    }
}
