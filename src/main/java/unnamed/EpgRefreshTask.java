package unnamed;

import org.json.JSONArray;

/**
 * Loads a channel's programme list for the live screen's guide card. Kind 0 (posted on the main
 * thread after the focus delay) starts kind 1 on a worker, which fetches and posts kind 2 back; kind
 * 2 caches the list per channel and shows it if no newer channel was asked for meanwhile. A failed
 * fetch shows "Programação indisponível" and is not cached.
 */
public final class EpgRefreshTask implements Runnable {
    public final LiveTvScreen screen;
    public final ChannelItem channel;
    public final int requestId;
    public final int kind;
    public JSONArray schedule;

    public EpgRefreshTask(LiveTvScreen screen, ChannelItem channel, int requestId, int kind) {
        this.screen = screen;
        this.channel = channel;
        this.requestId = requestId;
        this.kind = kind;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0:
                screen.pendingFuture = screen.panel.workerExecutor.submit(new EpgRefreshTask(screen, channel, requestId, 1));
                return;
            case 1: {
                EpgRefreshTask result = new EpgRefreshTask(screen, channel, requestId, 2);
                try {
                    result.schedule = screen.panel.loadEpg(channel, true);
                } catch (Exception e) {
                    AppLog.warn("EPG: " + e.getMessage());
                }
                screen.activity.handler.post(result);
                return;
            }
            default:
                if (requestId != screen.requestCounter) return;
                if (schedule != null) screen.scheduleCache.put(channel.id, schedule);
                screen.updateSchedule(channel, schedule == null ? new JSONArray() : schedule);
        }
    }
}
