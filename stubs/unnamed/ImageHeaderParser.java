// Stand-in for Glide's ImageHeaderParser (and ImageHeaderParserUtils in the static getType): tells the image
// format from the first bytes; Magic knows GIF, JPEG, PNG (with or without alpha) and WebP.
package unnamed;

import com.bumptech.glide.load.ImageType;

import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.List;

import lombok.SneakyThrows;

public interface ImageHeaderParser {
    ImageType getType(InputStream stream);

    ImageType getType(ByteBuffer buffer);

    /** The first type other than UNKNOWN, the buffer rewound after each parser. */
    static ImageType getType(List parsers, ByteBuffer buffer) {
        for (Object parser : parsers) {
            ImageType type = ((ImageHeaderParser) parser).getType(buffer);
            ByteBufferUtil.rewind(buffer);
            if (type != ImageType.UNKNOWN) return type;
        }
        return ImageType.UNKNOWN;
    }

    /** The first type other than UNKNOWN, the stream reset to its start after each parser. */
    @SneakyThrows
    static ImageType getType(List parsers, InputStream stream, ArrayPool pool) {
        if (!stream.markSupported()) stream = new RecyclableBufferedInputStream(stream, pool);
        stream.mark(5 * 1024 * 1024);
        for (Object parser : parsers) {
            ImageType type;
            try {
                type = ((ImageHeaderParser) parser).getType(stream);
            } finally {
                stream.reset();
            }
            if (type != ImageType.UNKNOWN) return type;
        }
        return ImageType.UNKNOWN;
    }

    final class Magic implements ImageHeaderParser {
        @Override
        @SneakyThrows
        public ImageType getType(InputStream stream) {
            return type(stream.readNBytes(26));
        }

        @Override
        public ImageType getType(ByteBuffer buffer) {
            byte[] header = new byte[Math.min(26, buffer.remaining())];
            buffer.get(header);
            return type(header);
        }

        private static ImageType type(byte[] header) {
            String ascii = new String(header, java.nio.charset.StandardCharsets.ISO_8859_1);
            if (ascii.startsWith("GIF8")) return ImageType.GIF;
            if (ascii.startsWith("\u00ff\u00d8\u00ff")) return ImageType.JPEG;
            if (ascii.startsWith("\u0089PNG\r\n\u001a\n") && header.length == 26) {
                // IHDR colour types 3 (palette), 4 and 6 (with alpha) may hold transparency.
                return header[25] >= 3 ? ImageType.PNG_A : ImageType.PNG;
            }
            if (ascii.startsWith("RIFF") && ascii.startsWith("WEBP", 8)) return ImageType.WEBP;
            return ImageType.UNKNOWN;
        }
    }
}
