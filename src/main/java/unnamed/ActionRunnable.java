/*
 * Packs many small UI and player callbacks into one Runnable type: kind picks the action, and
 * target and argument are cast to the types that action needs. Kind 8 shows one instance being
 * stored as an OptionsDialog's onClose callback. A kind paired with the wrong target or argument
 * types fails with a ClassCastException only when run is called, not at construction.
 */
package unnamed;

import android.view.View;

import com.jalrivik.tv.MainActivity;

public final class ActionRunnable implements Runnable {
    public final int kind;
    public final Object target;
    public final Object argument;

    /**
     * Argument order is target, argument, then kind; all three fields are final, so one instance
     * always repeats the same action.
     */
    public ActionRunnable(Object target, Object argument, int kind) {
        this.kind = kind;
        this.target = target;
        this.argument = argument;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0: {
                QueryState queryState = (QueryState) target;
                // The filter is cleared before refresh so the refreshed results reflect the new
                // query alone, not a filter left over from the previous one.
                queryState.query = (String) argument;
                queryState.filter = "";
                queryState.refresh();
                return;
            }
            case 1: {
                OptionsDialog optionsDialog = (OptionsDialog) target;
                Runnable runnable = (Runnable) argument;
                // Dismissing first means a callback that opens another dialog does so after this
                // popup has been dismissed.
                optionsDialog.popup.dismiss();
                runnable.run();
                return;
            }
            case 2: {
                VideoEventDispatcher dispatcher = (VideoEventDispatcher) target;
                VideoSize videoSize = (VideoSize) argument;
                PlayerComponentListener listener = dispatcher.listener;
                PlayerImpl player = listener.player;
                // The size is stored on the player before the event goes out, so listeners that
                // read player.videoSize while handling event 25 get the new value.
                player.videoSize = videoSize;
                player.listeners.sendEvent(25, new VideoSizeChangedEvent(videoSize));
                return;
            }
            case 3: {
                VideoEventDispatcher dispatcher = (VideoEventDispatcher) target;
                Exception e = (Exception) argument;
                PlayerComponentListener listener = dispatcher.listener;
                AnalyticsCollector analytics = listener.player.analytics;
                // Kinds 3 and 4 both stamp their analytics event with the time of the period being
                // read; they differ only in the event code and the payload wrapped in AppLog.
                EventTime eventTime = analytics.readingPeriodEventTime();
                analytics.sendEvent(eventTime, 1030, new AppLog(eventTime, e, 13));
                return;
            }
            case 4: {
                VideoEventDispatcher dispatcher = (VideoEventDispatcher) target;
                String decoderName = (String) argument;
                PlayerComponentListener listener = dispatcher.listener;
                AnalyticsCollector analytics = listener.player.analytics;
                EventTime eventTime = analytics.readingPeriodEventTime();
                analytics.sendEvent(eventTime, 1019, new AppLog(eventTime, decoderName, 23));
                return;
            }
            case 5: {
                PendingEntry entry = (PendingEntry) target;
                // An empty string leaves the entry pending and its listener uncalled; any
                // non-empty string marks it ready and notifies the listener.
                if (!((String) argument).isEmpty()) {
                    entry.pending = false;
                    entry.listener.onReady(entry);
                }
                return;
            }
            case 6: {
                PlayerOverlay overlay = (PlayerOverlay) target;
                Runnable runnable = (Runnable) argument;
                overlay.hide();
                runnable.run();
                return;
            }
            case 7: {
                PlayerOverlay overlay = (PlayerOverlay) target;
                OptionsDialog optionsDialog = (OptionsDialog) argument;
                // Only the dialog the overlay still holds clears the reference, so a late close of
                // an older dialog leaves a newer one tracked.
                if (overlay.openDialog == optionsDialog) {
                    overlay.openDialog = null;
                    overlay.onDialogClosed();
                }
                return;
            }
            case 8: {
                PlayerOverlay overlay = (PlayerOverlay) target;
                // Choices made in the dialog go to an OverlayCallback of kind 3 bound to this
                // overlay.
                OptionsDialog optionsDialog = OptionsDialog.open((MainActivity) argument, "Áudio e legendas", new String[]{"Áudio", "Legendas"},
                        "subtitles", 0, new OverlayCallback(overlay, 3));
                overlay.openDialog = optionsDialog;
                // Clears the overlay's reference once this dialog closes
                optionsDialog.onClose = new ActionRunnable(overlay, optionsDialog, 7);
                return;
            }
            case 9: {
                BaseScreen view = (BaseScreen) target;
                Category category = (Category) argument;
                // The selected id and loading flag are set before the status text and loadContent,
                // so loading starts with this category already recorded; only a CategoryAdapter is
                // told which category is selected.
                view.selectedCategoryId = category.id;
                view.loading = true;
                RowAdapter adapter = view.categoryList.getAdapter();
                if (adapter instanceof CategoryAdapter) {
                    ((CategoryAdapter) adapter).setSelectedCategory(category.id);
                }
                view.statusText.setText("Carregando " + category.name + "...");
                view.statusText.setVisibility(View.VISIBLE);
                view.loadContent();
                return;
            }
            // Every kind other than 0 to 9 lands here and expects a ChannelItem target with a
            // CatalogView argument.
            default: {
                ChannelItem item = (ChannelItem) target;
                ((CatalogView) argument).detailsScreen.onItemSelected(item);
            }
        }
    }
}
