// Stand-in for Glide's BitmapPool: the pool a bitmap resource belongs to (this stand-in reuses none).
package unnamed;

public interface BitmapPool {
}
