package unnamed;

import java.util.Locale;

/** MIME type helpers. */
public final class MimeTypes {
    /** A MIME type in lower case, with the usual aliases under one name. */
    public static String normalizeMimeType(String mimeType) {
        if (mimeType == null) {
            return null;
        }
        mimeType = mimeType.trim().toLowerCase(Locale.ROOT);
        switch (mimeType) {
            case "audio/x-flac":
                return "audio/flac";
            case "audio/mp3":
                return "audio/mpeg";
            case "audio/x-wav":
                return "audio/wav";
            default:
                return mimeType;
        }
    }
}
