// Stand-in for Glide's DownsampleStrategy: whether decoding keeps the image at least as large as the
// requested size on both sides (a, for cropping) or on one side, fitting inside it (c).
package unnamed;

public final class qj {
    public static final qj a = new qj(false);
    public static final qj c = new qj(true);
    public final boolean inside;

    private qj(boolean inside) {
        this.inside = inside;
    }
}
