/*
 * Builds a focusable poster card in code: a FrameLayout of fixed width and height, filled by a
 * centre-cropped poster, with a translucent black column pinned to its bottom. The column stacks
 * three single-line texts, the caption at the given pixel size and two more at 80% of it.
 */
package unnamed;

import static android.view.ViewGroup.LayoutParams.MATCH_PARENT;
import static android.view.ViewGroup.LayoutParams.WRAP_CONTENT;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

/**
 * A title card: the poster, and over its foot a column with the caption, the type and the info
 * line.
 */
public final class CardViewHolder extends RecyclerView.ViewHolder {
    public final ImageView poster;
    public final TextView caption, typeText, infoText;

    public CardViewHolder(Context context, int width, int height, float textPx) {
        super(new FrameLayout(context));
        FrameLayout card = (FrameLayout) itemView;
        card.setLayoutParams(new RecyclerViewLayoutParams(width, height));
        // Focusable so the card itself can take key focus.
        card.setFocusable(true);
        poster = new ImageView(context);
        poster.setScaleType(ImageView.ScaleType.CENTER_CROP);
        card.addView(poster, new FrameLayout.LayoutParams(MATCH_PARENT, MATCH_PARENT));
        LinearLayout column = new LinearLayout(context);
        column.setOrientation(LinearLayout.VERTICAL);
        // An alpha of 0xB0 is about 69% opaque black, darkening the poster behind the texts.
        column.setBackgroundColor(0xB0000000);
        card.addView(column, new FrameLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT, Gravity.BOTTOM));
        caption = text(column, textPx, 0xFFFFFFFF);
        typeText = text(column, textPx * .8f, 0xFFF4BA32);
        infoText = text(column, textPx * .8f, 0xFFC8C8C8);
    }

    private static TextView text(LinearLayout column, float textPx, int color) {
        TextView view = new TextView(column.getContext());
        view.setTextSize(TypedValue.COMPLEX_UNIT_PX, textPx);
        view.setTextColor(color);
        // Single line keeps long text on one row, so the column keeps a steady height.
        view.setSingleLine(true);
        column.addView(view);
        return view;
    }
}
