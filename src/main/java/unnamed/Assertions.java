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

    /** The image type of the first parser that knows the buffer's header (ImageHeaderParser.getType). */
    public static com.bumptech.glide.load.ImageType getImageType(java.util.List parsers, java.nio.ByteBuffer buffer) {
        return ImageHeaderParser.getType(parsers, buffer);
    }

    /** The image type of the first parser that knows the stream's header (ImageHeaderParser.getType). */
    public static com.bumptech.glide.load.ImageType getImageType(java.util.List parsers, java.io.InputStream stream, ArrayPool pool) {
        return ImageHeaderParser.getType(parsers, stream, pool);
    }
}
