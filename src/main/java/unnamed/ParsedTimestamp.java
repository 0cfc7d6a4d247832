/*
 * Exposes a fixed media-type string, length and BufferedSource as an OkHttp ResponseBody and
 * returns each as given. contentType parses the string again on every call.
 */
package unnamed;

import okhttp3.MediaType;
import okhttp3.ResponseBody;
import okio.BufferedSource;

public final class ParsedTimestamp extends ResponseBody {
    public final BufferedSource content;
    public final long size;
    public final String type;

    public ParsedTimestamp(String type, long size, BufferedSource content) {
        super();
        this.type = type;
        this.size = size;
        this.content = content;
    }

    @Override
    public final long contentLength() {
        return this.size;
    }

    @Override
    public final MediaType contentType() {
        // A null type returns null without calling the parser.
        if(this.type == null) {
            return null;
        }
        try {
            return MediaTypes.parse(this.type);
        }
        catch(IllegalArgumentException ignored) {
            // an unparsable type is reported as no type
        }
        return null;
    }

    @Override
    public final BufferedSource source() {
        return this.content;
    }
}
