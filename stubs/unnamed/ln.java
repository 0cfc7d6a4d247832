// Stand-in for Glide's FactoryPools.Poolable: b() is the item's flag, a set while it is in the pool.
package unnamed;

public interface ln {
    Flag b();

    final class Flag {
        public volatile boolean a;
    }
}
