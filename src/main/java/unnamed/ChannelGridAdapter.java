/*
 * Builds one cell layout per screen type. The live screen gets a horizontal row with a small logo.
 * Other screens get a vertical card with a poster above a fixed-width title. Counts and binding
 * read screen.shown, so the grid follows whatever BaseScreen.update last filtered into it. Each
 * bound cell's tag holds its position. The click, focus and key handlers use it to look up the
 * item in shown. On the live screen, focus updates lastGridIndex and the guide card, and the D-pad
 * goes through onNavKey. Elsewhere a click on a CatalogView opens the item, and other screens play
 * it.
 */
package unnamed;

import static android.view.ViewGroup.LayoutParams.MATCH_PARENT;
import static android.view.ViewGroup.LayoutParams.WRAP_CONTENT;

import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jrplay.lumiaplay.R;

/**
 * The grid of a catalogue screen's shown items: a channel row with its logo on the live screen
 * (focus shows it in the guide card, a click plays it), a poster with its title elsewhere (a
 * click goes to the screen's item listener).
 */
public final class ChannelGridAdapter extends RowAdapter<RecyclerView.ViewHolder> implements View.OnClickListener, View.OnFocusChangeListener, View.OnKeyListener {
    public final BaseScreen screen;

    public ChannelGridAdapter(BaseScreen screen) {
        this.screen = screen;
    }

    @Override
    public final int getItemCount() {
        // The count is taken from the filtered shown list, not from screen.items.
        return screen.shown.size();
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        UiFactory ui = screen.dimens;
        // screen is final, so every holder of one adapter gets the same layout.
        boolean live = screen instanceof LiveTvScreen;
        LinearLayout row = live ? screen.activity.horizontalLayout() : screen.activity.verticalLayout();
        row.setFocusable(true);
        row.setClickable(true);
        row.setPadding(ui.dp(8), ui.dp(6), ui.dp(8), ui.dp(6));
        UiFactory.styleFocusable(row, true, ui.dp(8));
        row.setOnClickListener(this);
        row.setOnFocusChangeListener(this);
        row.setOnKeyListener(this);
        row.setLayoutParams(new ViewGroup.MarginLayoutParams(live ? MATCH_PARENT : WRAP_CONTENT, WRAP_CONTENT));
        // The image is child 0 and the title is added next as child 1, and onBindViewHolder
        // depends on that order. The logo is 56×42 dp on the live screen; elsewhere the poster is
        // 150×210 dp.
        row.addView(new ImageView(screen.activity), live ? ui.dp(56) : ui.dp(150), live ? ui.dp(42) : ui.dp(210));
        TextView title = ui.text("", live ? 18.0f : 15.0f, -1);
        title.setMaxLines(2);
        title.setPadding(ui.dp(10), 0, 0, 0);
        // Off the live screen the title is held to the poster's 150 dp width and wraps to at most
        // two lines.
        row.addView(title, live ? WRAP_CONTENT : ui.dp(150), WRAP_CONTENT);
        return new RecyclerView.ViewHolder(row) {};
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ChannelItem item = screen.shown.get(position);
        ViewGroup row = (ViewGroup) holder.itemView;
        // The tag is rewritten on every bind, so the handlers always see the position of the item
        // this recycled cell now shows.
        row.setTag(position);
        ((TextView) row.getChildAt(1)).setText(item.title);
        ImageView image = (ImageView) row.getChildAt(0);
        // The request is sized to the image view's layout size and centre-cropped. The launcher
        // icon is shown until the picture arrives.
        com.bumptech.glide.GlideApp.with(screen.activity).load(item.imageUrl)
            .override(image.getLayoutParams().width, image.getLayoutParams().height)
            .centerCrop()
            .placeholder(R.drawable.lumi_launcher)
            .into(image);
    }

    @Override
    public final void onClick(View view) {
        ChannelItem item = screen.shown.get((Integer) view.getTag());
        // The position is read from the tag at click time. A CatalogView passes the item on
        // through ActionRunnable kind 10; other screens play it.
        if (screen instanceof CatalogView) new ActionRunnable(item, screen, 10).run();
        else screen.activity.play(item, true);
    }

    @Override
    public final void onFocusChange(View view, boolean hasFocus) {
        // Only the live screen reacts to focus; on other screens focus changes are ignored.
        if (!hasFocus || !(screen instanceof LiveTvScreen)) return;
        LiveTvScreen live = (LiveTvScreen) screen;
        // The focused position is remembered before the guide card is updated.
        live.lastGridIndex = (Integer) view.getTag();
        live.showChannel(screen.shown.get(live.lastGridIndex));
    }

    @Override
    public final boolean onKey(View view, int keyCode, KeyEvent event) {
        // Returns false off the live screen, so default key handling applies there.
        return screen instanceof LiveTvScreen && ((LiveTvScreen) screen).onNavKey(screen.channelGrid, (Integer) view.getTag(), keyCode, event);
    }
}
