// Kinded helper of the image stand-in: as a pool resetter kind 15 leaves items as they are (others
// are cleared as lists); as a transcoder it gives a GIF drawable's bytes (Glide's GifDrawableBytesTranscoder).
package unnamed;

import java.nio.ByteBuffer;

public final class cd implements wm0 {
    public final int h;

    public cd(int kind) {
        this.h = kind;
    }

    @Override
    public uf0 o(uf0 resource, q80 options) {
        ByteBuffer data = y7.c(((np) resource.get()).a.duplicate());
        byte[] bytes = new byte[data.remaining()];
        data.get(bytes);
        return () -> bytes;
    }
}
