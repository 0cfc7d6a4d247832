package unnamed;

import java.util.List;

/**
 * The extractors of each file type (MediaTypes' numbering), tried after the content type's and
 * the URI's in the DEFAULT_ORDER. Transport streams (11) are the only type with an extractor here.
 */
public class StreamExtractorFactory {
    public static final int[] DEFAULT_ORDER = {5, 4, 12, 8, 3, 10, 9, 11, 6, 2, 0, 1, 7, 16, 15, 14, 17, 18, 19, 20, 21};

    public void addExtractors(int type, List extractors) {
        if (type == 11) {
            extractors.add(new TsExtractor(1, 0, Sniffer.FACTORY, new TimestampMapper(0), new TsReaderFactory()));
        }
    }
}
