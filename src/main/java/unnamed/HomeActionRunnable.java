/*
 * Runs one home-screen action chosen by kind, using the main activity and the screen's state. The
 * activity and current item are read before the switch. Most cases open another screen, a dialog,
 * a list or an external app. The rest change the banner selection, ask for the next
 * recommendation, or switch the screen between active and inactive.
 */
package unnamed;

import android.content.Intent;
import android.net.Uri;

import com.jalrivik.tv.MainActivity;
import com.jalrivik.tv.home.HomeAppearance;

/**
 * Home actions by kind: menu cards (13 live, 15 films, 16 series, 0 kids, 1 sports, 2 favourites),
 * banner (3 watch, 4 details, 5 trailer), 6 previous title, 12 next recommendation, 7-11 the
 * shortcuts' lists, 14 leaving, 17 coming back, 18 the clock's tick.
 */
public final class HomeActionRunnable implements Runnable {
    public final HomeScreen screen;
    public final int kind;

    public HomeActionRunnable(HomeScreen screen, int kind) {
        this.screen = screen;
        this.kind = kind;
    }

    @Override
    public final void run() {
        MainActivity activity = screen.activity;
        // currentItem is read for every kind, including those that never use it.
        ChannelItem item = screen.currentItem();
        switch (kind) {
            case 0:
                AppDialog.showChoice(activity, "Infantil", new String[]{"Filmes infantis", "Séries infantis"}, "tv", 0, new ChoiceHandler(activity, 0));
                return;
            case 1:
                HomeAppearance.openSports(screen);
                return;
            case 2:
                new ActivityAction(activity, 4).run();
                return;
            case 3:
                // Films play at once; series and other kinds open the details screen instead.
                if (item.kind.equals("movie")) activity.play(item, false);
                else new DetailsScreen(activity).onItemSelected(item);
                return;
            case 4:
                new DetailsScreen(activity).onItemSelected(item);
                return;
            case 5: {
                String trailer = screen.text(screen.client.infoOf(item), "youtube_trailer", "trailer");
                // A trailer value that is not a URL is taken as a YouTube video id and put into a
                // watch URL.
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(trailer.startsWith("http") ? trailer : "https://www.youtube.com/watch?v=" + trailer));
                // An empty trailer, or no installed app that can view the URL, shows a message
                // instead of starting anything.
                if (trailer.isEmpty() || intent.resolveActivity(activity.getPackageManager()) == null) activity.showMessage("Trailer indisponível para este título.");
                else activity.startActivity(intent);
                return;
            }
            case 6:
                if (screen.items.isEmpty()) return;
                screen.featuredItem = null;
                // Adding size before subtracting one keeps the index non-negative: at index 0 with
                // 5 items it wraps to (0+5-1)%5 = 4.
                screen.selectedIndex = (screen.selectedIndex + screen.items.size() - 1) % screen.items.size();
                screen.refreshHome();
                return;
            case 7: case 8: case 9: case 10: case 11:
                // Kinds 7 to 11 map to LISTS entries 0 to 4.
                CatalogView.openList(activity, CatalogView.LISTS[kind - 7]);
                return;
            case 12:
                // fillRecommendations commits a ready candidate now, or once one gets ready.
                screen.label.setText("CARREGANDO…");
                screen.commitPending = true;
                screen.fillRecommendations();
                return;
            case 13: case 15: case 16:
                // Kind 13 becomes action 1, and kinds 15 and 16 become actions 2 and 3.
                new ActivityAction(activity, kind == 13 ? 1 : kind - 13).run();
                return;
            case 14:
                // Once inactive, the clock tick in the default case stops refreshing and so stops
                // rescheduling itself.
                screen.active = false;
                screen.activeRecommendations.clear();
                return;
            case 17:
                screen.requestContent();
                screen.refreshStatusBar();
                return;
            default:
                if (screen.active) screen.refreshStatusBar();
        }
    }
}
