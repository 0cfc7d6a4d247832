// Kinded helper of the image stand-in: as a pool resetter kind 15 leaves items as they are (others
// are cleared as lists); as a transcoder it gives a GIF drawable's bytes (Glide's GifDrawableBytesTranscoder).
package unnamed;

import java.nio.ByteBuffer;

public final class ImageLoaderHelper implements ResourceTranscoder {
    public final int kind;

    public ImageLoaderHelper(int kind) {
        this.kind = kind;
    }

    @Override
    public Resource transcode(Resource resource, Options options) {
        ByteBuffer data = ByteBufferUtil.rewind(((GifDrawable) resource.get()).buffer.duplicate());
        byte[] bytes = new byte[data.remaining()];
        data.get(bytes);
        return () -> bytes;
    }
}
