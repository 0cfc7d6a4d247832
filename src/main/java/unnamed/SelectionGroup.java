package unnamed;

/**
 * The formats of one piece of media that a track selection chooses among.
 */
public final class SelectionGroup {
    public final TrackFormat[] formats;

    public SelectionGroup(TrackFormat... formats) {
        this.formats = formats;
    }
}
