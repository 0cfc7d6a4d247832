package unnamed;

/** Argument and state checks. */
public final class Assertions {
    /** checkNotNull */
    public static <T> T checkNotNull(T value) {
        if (value == null) {
            throw new NullPointerException();
        }
        return value;
    }

    /** checkState */
    public static void checkState(boolean state) {
        if (!state) {
            throw new IllegalStateException();
        }
    }

    /** checkArgument */
    public static void checkArgument(boolean argument) {
        if (!argument) {
            throw new IllegalArgumentException();
        }
    }

    /** checkArgument with the message to throw. */
    public static void checkArgument(String message, boolean argument) {
        if (!argument) {
            throw new IllegalArgumentException(message);
        }
    }

    /** The image type of the first parser that knows the buffer's header (hv.a). */
    public static com.bumptech.glide.load.ImageHeaderParser$ImageType getImageType(java.util.List parsers, java.nio.ByteBuffer buffer) {
        return hv.a(parsers, buffer);
    }

    /** The image type of the first parser that knows the stream's header (hv.b). */
    public static com.bumptech.glide.load.ImageHeaderParser$ImageType getImageType(java.util.List parsers, java.io.InputStream stream, n00 pool) {
        return hv.b(parsers, stream, pool);
    }
}
