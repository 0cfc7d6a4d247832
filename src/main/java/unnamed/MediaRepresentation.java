package unnamed;

import java.util.ArrayList;

/**
 * A DASH representation: one format of the media, its base URLs and in-band event streams.
 */
public abstract class MediaRepresentation {
    public final TrackFormat format;
    public final SourceList sources;
    public final ArrayList inbandEvents;

    public MediaRepresentation(TrackFormat format, SourceList sources, SegmentSource segments, ArrayList inbandEvents) {
        this.format = format;
        this.sources = sources;
        this.inbandEvents = inbandEvents;
    }

    public abstract String cacheKey();

    public abstract SegmentIndex index();

    public abstract UriRange indexUri();
}
