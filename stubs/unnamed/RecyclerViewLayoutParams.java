/*
 * Stand-in for AndroidX RecyclerView's item layout params (RecyclerView.LayoutParams), which
 * Google's Maven serves and this build can't reach.
 */
package unnamed;

import android.view.ViewGroup;

public class RecyclerViewLayoutParams extends ViewGroup.MarginLayoutParams {
    public RecyclerViewLayoutParams(int width, int height) {
        super(width, height);
    }

    public RecyclerViewLayoutParams(ViewGroup.LayoutParams source) {
        super(source);
        if (source instanceof ViewGroup.MarginLayoutParams margins) setMargins(margins.leftMargin, margins.topMargin, margins.rightMargin, margins.bottomMargin);
    }
}
