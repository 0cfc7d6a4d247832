package unnamed;

import com.google.common.base.Function;

/** Kind 3, the only one: an extractor's class name, for the error that lists the extractors tried. */
public final class ExtractorNameFunction implements Function {
    public final int kind;

    public ExtractorNameFunction(int kind) {
        this.kind = kind;
    }

    @Override
    public Object apply(Object extractor) {
        return ((StreamExtractor) extractor).asExtractor().getClass().getSimpleName();
    }
}
