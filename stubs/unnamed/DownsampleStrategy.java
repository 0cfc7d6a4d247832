// Stand-in for Glide's DownsampleStrategy: whether decoding keeps the image at least as large as the
// requested size on both sides (CENTER_OUTSIDE, for cropping) or on one side, fitting inside it (FIT_CENTER).
package unnamed;

public final class DownsampleStrategy {
    public static final DownsampleStrategy CENTER_OUTSIDE = new DownsampleStrategy(false);
    public static final DownsampleStrategy FIT_CENTER = new DownsampleStrategy(true);
    public final boolean inside;

    private DownsampleStrategy(boolean inside) {
        this.inside = inside;
    }
}
