// Stand-in for Glide's DiskCacheStrategy: here whether decoded images stay in the memory cache.
package unnamed;

public final class ej {
    public static final ej a = new ej(false);
    public static final ej d = new ej(true);
    public final boolean keep;

    private ej(boolean keep) {
        this.keep = keep;
    }
}
