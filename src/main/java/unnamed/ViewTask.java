package unnamed;

import android.view.View;

/**
 * Redraws a view from the support config: kind 6 a LogoView, 11 a BackgroundImageView, any other
 * a SupportConfigView.
 */
public final class ViewTask implements Runnable {
    public final int kind;
    public final View target;

    public ViewTask(View target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 6:
                ((LogoView) target).refresh();
                return;
            case 11:
                ((BackgroundImageView) target).refresh();
                return;
            default:
                ((SupportConfigView) target).refresh();
        }
    }
}
