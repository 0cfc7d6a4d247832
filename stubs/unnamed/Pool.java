// Stand-in for the pool interface of Glide's FactoryPools: release hands an item back, acquire takes one.
package unnamed;

public interface Pool {
    boolean release(Object item);

    Object acquire();
}
