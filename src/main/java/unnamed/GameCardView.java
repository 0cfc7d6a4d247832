package unnamed;

import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A game's card: league, teams, and the score or start time. Clicking it opens the "where to
 * watch" dialog (ClickHandler kind 9). The featured card is the large one on top.
 */
public final class GameCardView extends LinearLayout {
    public final SportsScreen screen;
    public final TextView leagueText;
    public final TextView teamsText;
    public final TextView stateText;
    public Game game;

    public GameCardView(SportsScreen screen, boolean featured) {
        super(screen.activity);
        this.screen = screen;
        UiFactory dimens = screen.dimens;
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        setPadding(dimens.dp(14f), dimens.dp(8f), dimens.dp(14f), dimens.dp(8f));
        UiFactory.styleFocusable(this, true, dimens.dp(16f));
        setOnClickListener(new ClickHandler(this, 9));
        float scale = featured ? 1.6f : 1f;
        addView(leagueText = dimens.text("", 12f * scale, -4404250));
        addView(teamsText = dimens.text("", 18f * scale, -328449));
        addView(stateText = dimens.text("", 14f * scale, Colors.accent));
        teamsText.setMaxLines(2);
    }

    public final void bind(Game game) {
        this.game = game;
        if (game == null) return;
        leagueText.setText(game.league);
        teamsText.setText(game.homeTeam + " x " + game.awayTeam);
        stateText.setText(game.stateText());
        setContentDescription(game.homeTeam + " x " + game.awayTeam);
    }
}
