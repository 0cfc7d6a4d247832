/*
 * Passes message, cause, the malformed-content flag and the data type unchanged to
 * MalformedStreamException, and adds no state of its own.
 */
package unnamed;

/** No extractor recognised the input. */
public final class UnrecognizedInputFormatException extends MalformedStreamException {
    public UnrecognizedInputFormatException(String message, Throwable cause, boolean contentIsMalformed, int dataType) {
        super(message, cause, contentIsMalformed, dataType);
    }
}
