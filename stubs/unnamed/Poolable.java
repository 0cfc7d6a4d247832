// Stand-in for Glide's FactoryPools.Poolable: getVerifier() is the item's flag, isReleased set while it is in the pool.
package unnamed;

public interface Poolable {
    Flag getVerifier();

    final class Flag {
        public volatile boolean isReleased;
    }
}
