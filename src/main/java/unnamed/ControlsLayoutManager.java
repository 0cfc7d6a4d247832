package unnamed;

import android.animation.ValueAnimator;
import android.view.View;
import android.widget.PopupWindow;

/**
 * Shows the player controls and hides them after five seconds without use (run()). The overflow
 * animators swap the basic bar for the extra controls and back. The controls stay while a
 * settings popup is open; its closing starts the timer again.
 */
public final class ControlsLayoutManager implements Runnable, ValueAnimator.AnimatorUpdateListener, PopupWindow.OnDismissListener {
    public final PlayerControls controls;
    public final ValueAnimator showOverflowAnimator = ValueAnimator.ofFloat(0f, 1f);
    public final ValueAnimator hideOverflowAnimator = ValueAnimator.ofFloat(1f, 0f);

    public ControlsLayoutManager(PlayerControls controls) {
        this.controls = controls;
        showOverflowAnimator.addUpdateListener(this);
        hideOverflowAnimator.addUpdateListener(this);
    }

    public void resetHideTimer() {
        controls.removeCallbacks(this);
        controls.setVisibility(View.VISIBLE);
        controls.postDelayed(this, 5000L);
    }

    @Override
    public void run() {
        controls.removeCallbacks(this);
        controls.setVisibility(View.GONE);
    }

    @Override
    public void onDismiss() {
        resetHideTimer();
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        float shown = (float) animation.getAnimatedValue();
        controls.extra.setAlpha(shown);
        controls.extra.setVisibility(shown > 0f ? View.VISIBLE : View.GONE);
        controls.basic.setVisibility(shown < 1f ? View.VISIBLE : View.GONE);
    }
}
