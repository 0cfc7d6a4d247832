package unnamed;

import java.io.IOException;

/** Input that could not be parsed; contentIsMalformed when the data itself is wrong. */
public class MalformedStreamException extends IOException {
    public final boolean contentIsMalformed;
    public final int dataType;

    public MalformedStreamException(String message, Throwable cause, boolean contentIsMalformed, int dataType) {
        super(message, cause);
        this.contentIsMalformed = contentIsMalformed;
        this.dataType = dataType;
    }

    /** A malformed container (data type 1, media). */
    public static MalformedStreamException create(String message, Throwable cause) {
        return new MalformedStreamException(message, cause, true, 1);
    }
}
