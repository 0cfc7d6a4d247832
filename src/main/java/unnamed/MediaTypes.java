package unnamed;

/**
 * The home menu's card edges, icons and labels, and the media type helpers.
 */
public final class MediaTypes {
    /** MIME types and file name extensions of each extractor type (StreamExtractorFactory's numbering). */
    private static final String[] TYPE_MIMES = {"audio/ac3 audio/eac3 audio/eac3-joc", "audio/ac4", "", "audio/3gpp audio/amr audio/amr-wb", "audio/flac", "video/x-flv", "video/x-matroska audio/x-matroska video/webm audio/webm application/webm", "audio/mpeg", "video/mp4 audio/mp4 application/mp4", "audio/ogg", "video/mp2p", "video/mp2t", "audio/wav", "text/vtt", "image/jpeg", "audio/midi", "video/x-msvideo", "image/png", "image/webp", "image/bmp", "image/heif", "image/avif"};
    private static final String[] TYPE_EXTENSIONS = {"ac3 ec3", "ac4", "adts aac", "amr", "flac", "flv", "mk3d mka mks mkv webm", "mp3", "mp4 m4a m4v mp4a mp4v", "ogg oga ogv opus", "ps mpeg mpg m2p", "ts m2ts mts", "wav wave", "vtt webvtt", "jpg jpeg", "mid midi smf", "avi", "png", "webp", "bmp dib", "heic heif", "avif"};

    /** The extractor type of a MIME type, or -1. */
    public static int typeOfMime(String mimeType) {
        return indexOfWord(TYPE_MIMES, MimeTypes.normalizeMimeType(mimeType));
    }

    /** The extractor type of the extension of a URI's last path segment, or -1. */
    public static int typeOfUri(android.net.Uri uri) {
        String name = uri.getLastPathSegment();
        int dot = name == null ? -1 : name.lastIndexOf('.');
        return dot < 0 ? -1 : indexOfWord(TYPE_EXTENSIONS, name.substring(dot + 1).toLowerCase(java.util.Locale.ROOT));
    }

    private static int indexOfWord(String[] table, String word) {
        for (int i = 0; word != null && i < table.length; i++) {
            if ((" " + table[i] + " ").contains(" " + word + " ")) return i;
        }
        return -1;
    }

    /** Home menu card edges {left x, y, right x, y} (350x140 space): card i spans edges i and i + 1. */
    public static final float[][] menuEdges = new float[8][];
    public static final String[] icons = {"live", "movie", "series", "kids", "futebol", "heart", "profile"};
    public static final String[] labels = {"TV AO VIVO", "FILMES", "SÉRIES", "INFANTIL", "ESPORTES", "FAVORITOS", "CONTA E SUPORTE"};

    static {
        for (int i = 0; i < 8; i++) menuEdges[i] = new float[]{16, 120 + 98 * i, 334, 110 + 98 * i};
    }

    /** A placeholder icon in a 48x48 box: one solid shape per name. */
    public static void drawIcon(android.graphics.Canvas canvas, android.graphics.Paint paint, String icon, int color) {
        android.graphics.Path path = new android.graphics.Path();
        android.graphics.Path.Direction cw = android.graphics.Path.Direction.CW;
        switch (icon) {
            case "live": path.addCircle(24, 24, 20, cw); break;
            case "movie": path.moveTo(8, 4); path.lineTo(44, 24); path.lineTo(8, 44); break;
            case "series": path.addRoundRect(new android.graphics.RectF(4, 8, 44, 40), 6, 6, cw); break;
            case "kids": path.moveTo(24, 2); path.lineTo(46, 24); path.lineTo(24, 46); path.lineTo(2, 24); break;
            case "heart": path.moveTo(4, 8); path.lineTo(44, 8); path.lineTo(24, 44); break;
            default: path.addOval(new android.graphics.RectF(4, 12, 44, 36), cw);
        }
        path.close();
        paint.setStyle(android.graphics.Paint.Style.FILL);
        paint.setColor(color);
        canvas.drawPath(path, paint);
    }
    /** The media type that s names; IllegalArgumentException when it names none. */
    public static okhttp3.MediaType parse(String s) {
        return okhttp3.MediaType.get(s);
    }

    /** Names the screen shown in the activity's title ("" for none). */
    public static void setScreenTitle(com.jalrivik.tv.MainActivity activity, String title) {
        activity.setTitle(title);
    }

}
