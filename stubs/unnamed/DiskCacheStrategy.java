// Stand-in for Glide's DiskCacheStrategy: here whether decoded images stay in the memory cache.
package unnamed;

public final class DiskCacheStrategy {
    public static final DiskCacheStrategy NONE = new DiskCacheStrategy(false);
    public static final DiskCacheStrategy RESOURCE = new DiskCacheStrategy(true);
    public final boolean keep;

    private DiskCacheStrategy(boolean keep) {
        this.keep = keep;
    }
}
