/*
 * Collects the fields of a TrackFormat as public, writable values. cueReplacementBehavior starts
 * at 1, subsampleOffsetUs at Long.MAX_VALUE and initializationData at an immutable empty list.
 */
package unnamed;

import java.util.Collections;
import java.util.List;

/** Builder of a TrackFormat; -1 is an unset number. */
public final class TrackFormatBuilder {
    public String id;
    public String sampleMimeType;
    public String codecs;
    public String language;
    public int selectionFlags;
    public int accessibilityChannel = -1;
    public int width = -1;
    public int height = -1;
    public float frameRate = -1;
    public int cueReplacementBehavior = 1;
    public long subsampleOffsetUs = Long.MAX_VALUE;
    public List initializationData = Collections.emptyList();
}
