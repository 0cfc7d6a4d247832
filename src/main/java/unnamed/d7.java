package unnamed;

import com.google.common.base.Function;

/** Kind 3, the only one: an extractor's class name, for the error that lists the extractors tried. */
public final class d7 implements Function {
    public final int kind;

    public d7(int kind) {
        this.kind = kind;
    }

    @Override
    public Object apply(Object extractor) {
        return ((StreamExtractor) extractor).asExtractor().getClass().getSimpleName();
    }
}
