/*
 * Callbacks reporting position updates, completed seeks and time updates.
 */
package unnamed;

public interface TrackOutputListener {
    public void onPositionUpdated(long positionUs);

    public void onSeekCompleted(long positionUs, boolean seekCompleted);

    public void onTimeUpdated(long timeUs);
}
