package unnamed;

import java.io.IOException;
import java.util.List;

/**
 * Reads a container from a MediaInput into an ExtractorSink. read returns 0 to go on, 1 to be
 * called again with the input moved to the PositionHolder's position, and -1 at the end.
 */
public interface StreamExtractor {
    boolean sniff(MediaInput input) throws IOException;

    void setOutput(ExtractorSink output);

    int read(MediaInput input, PositionHolder position) throws IOException;

    void seek(long position, long timeUs);

    void release();

    /** The extractor doing the work, this one unless it wraps another. */
    StreamExtractor asExtractor();

    /** Why the last sniff failed, when the extractor can tell. */
    List getTrackInfos();
}
