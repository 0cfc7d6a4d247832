package unnamed;

/** No extractor recognised the input. */
public final class rn0 extends MalformedStreamException {
    public rn0(String message, Throwable cause, boolean contentIsMalformed, int dataType) {
        super(message, cause, contentIsMalformed, dataType);
    }
}
