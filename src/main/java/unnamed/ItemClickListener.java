/*
 * Plays the first live channel that the sports screen finds for the chosen game channel's name, or
 * writes a not-found message into the open dialog.
 */
package unnamed;

import android.view.View;

import java.util.List;

/**
 * Kind 12: a channel chosen in the sports dialog plays the first live channel that matches it.
 */
public final class ItemClickListener implements View.OnClickListener {
    public final SportsScreen screen;
    public final GameChannel channel;
    public final int kind;

    public ItemClickListener(SportsScreen screen, GameChannel channel, int kind) {
        this.screen = screen;
        this.channel = channel;
        this.kind = kind;
    }

    @Override
    public final void onClick(View view) {
        List<ChannelItem> streams = screen.findStreams(channel.name);
        // With no match the dialog stays open, so the user can pick another channel from it.
        if (streams.isEmpty()) {
            screen.dialogMessage.setText("Canal não encontrado na sua lista.");
            return;
        }
        // The dialog is dismissed only once a match exists, and only the first of several matching
        // streams is played.
        screen.channelDialog.dismiss();
        screen.activity.play(streams.get(0), false);
    }
}
