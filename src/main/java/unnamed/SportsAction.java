package unnamed;

/**
 * The sports screen's actions by kind: 0 back, 1 closes the channel dialog, 2 the auto refresh
 * (every two minutes while the screen is open), 3 and 4 reload, 5 home.
 */
public final class SportsAction implements Runnable {
    public final SportsScreen screen;
    public final int kind;

    public SportsAction(SportsScreen screen, int kind) {
        this.screen = screen;
        this.kind = kind;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0:
                screen.stop();
                screen.activity.closeScreen();
                return;
            case 1:
                screen.channelDialog.dismiss();
                return;
            case 2:
                screen.load();
                screen.activity.handler.postDelayed(this, 120000L);
                return;
            case 5:
                screen.stop();
                screen.activity.showHome();
                return;
            default:
                screen.load();
        }
    }
}
