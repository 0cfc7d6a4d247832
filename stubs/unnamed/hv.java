// Stand-in for Glide's ImageHeaderParser (and ImageHeaderParserUtils in a and b): tells the image
// format from the first bytes; Magic knows GIF, JPEG, PNG (with or without alpha) and WebP.
package unnamed;

import com.bumptech.glide.load.ImageHeaderParser$ImageType;

import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.List;

import lombok.SneakyThrows;

public interface hv {
    ImageHeaderParser$ImageType d(InputStream stream);

    ImageHeaderParser$ImageType c(ByteBuffer buffer);

    /** The first type other than UNKNOWN, the buffer rewound after each parser. */
    static ImageHeaderParser$ImageType a(List parsers, ByteBuffer buffer) {
        for (Object parser : parsers) {
            ImageHeaderParser$ImageType type = ((hv) parser).c(buffer);
            y7.c(buffer);
            if (type != ImageHeaderParser$ImageType.UNKNOWN) return type;
        }
        return ImageHeaderParser$ImageType.UNKNOWN;
    }

    /** The first type other than UNKNOWN, the stream reset to its start after each parser. */
    @SneakyThrows
    static ImageHeaderParser$ImageType b(List parsers, InputStream stream, n00 pool) {
        if (!stream.markSupported()) stream = new id0(stream, pool);
        stream.mark(5 * 1024 * 1024);
        for (Object parser : parsers) {
            ImageHeaderParser$ImageType type;
            try {
                type = ((hv) parser).d(stream);
            } finally {
                stream.reset();
            }
            if (type != ImageHeaderParser$ImageType.UNKNOWN) return type;
        }
        return ImageHeaderParser$ImageType.UNKNOWN;
    }

    final class Magic implements hv {
        @Override
        @SneakyThrows
        public ImageHeaderParser$ImageType d(InputStream stream) {
            return type(stream.readNBytes(26));
        }

        @Override
        public ImageHeaderParser$ImageType c(ByteBuffer buffer) {
            byte[] header = new byte[Math.min(26, buffer.remaining())];
            buffer.get(header);
            return type(header);
        }

        private static ImageHeaderParser$ImageType type(byte[] h) {
            String ascii = new String(h, java.nio.charset.StandardCharsets.ISO_8859_1);
            if (ascii.startsWith("GIF8")) return ImageHeaderParser$ImageType.GIF;
            if (ascii.startsWith("\u00ff\u00d8\u00ff")) return ImageHeaderParser$ImageType.JPEG;
            if (ascii.startsWith("\u0089PNG\r\n\u001a\n") && h.length == 26) {
                // IHDR colour types 3 (palette), 4 and 6 (with alpha) may hold transparency.
                return h[25] >= 3 ? ImageHeaderParser$ImageType.PNG_A : ImageHeaderParser$ImageType.PNG;
            }
            if (ascii.startsWith("RIFF") && ascii.startsWith("WEBP", 8)) return ImageHeaderParser$ImageType.WEBP;
            return ImageHeaderParser$ImageType.UNKNOWN;
        }
    }
}
