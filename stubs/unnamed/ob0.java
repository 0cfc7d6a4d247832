// Stand-in for the pool interface of Glide's FactoryPools: i releases an item, k acquires one.
package unnamed;

public interface ob0 {
    boolean i(Object item);

    Object k();
}
