/*
 * Holds a track's format as final fields copied from a TrackFormatBuilder. buildUpon copies each
 * field back into a new builder, so a caller can change a few values and construct a new format,
 * as the subtitle transcoder does. The constructor and buildUpon must list the same fields, or a
 * round trip drops one.
 */
package unnamed;

import java.util.List;

/** The format of a track; TrackFormatBuilder builds one, and buildUpon() gives a builder holding this format's values. */
public final class TrackFormat {
    public final String id;
    public final String sampleMimeType;
    public final String codecs;
    public final String language;
    public final int selectionFlags;
    public final int accessibilityChannel;
    public final int width;
    public final int height;
    public final float frameRate;
    public final int cueReplacementBehavior;
    /** Microseconds added to each sample's time; Long.MAX_VALUE when sample times are relative. */
    public final long subsampleOffsetUs;
    /**
     * The list reference is shared, not copied, between the builder and the format in both
     * directions.
     */
    public final List initializationData;

    public TrackFormat(TrackFormatBuilder builder) {
        id = builder.id;
        sampleMimeType = builder.sampleMimeType;
        codecs = builder.codecs;
        language = builder.language;
        selectionFlags = builder.selectionFlags;
        accessibilityChannel = builder.accessibilityChannel;
        width = builder.width;
        height = builder.height;
        frameRate = builder.frameRate;
        cueReplacementBehavior = builder.cueReplacementBehavior;
        subsampleOffsetUs = builder.subsampleOffsetUs;
        initializationData = builder.initializationData;
    }

    /**
     * Each field is assigned into a fresh builder, so reassigning, for example, the builder's
     * sampleMimeType leaves this format's unchanged.
     */
    public TrackFormatBuilder buildUpon() {
        TrackFormatBuilder builder = new TrackFormatBuilder();
        builder.id = id;
        builder.sampleMimeType = sampleMimeType;
        builder.codecs = codecs;
        builder.language = language;
        builder.selectionFlags = selectionFlags;
        builder.accessibilityChannel = accessibilityChannel;
        builder.width = width;
        builder.height = height;
        builder.frameRate = frameRate;
        builder.cueReplacementBehavior = cueReplacementBehavior;
        builder.subsampleOffsetUs = subsampleOffsetUs;
        builder.initializationData = initializationData;
        return builder;
    }
}
