// Stand-in for the factory of Glide's FactoryPools: makes a new item when the pool is empty.
package unnamed;

public interface Factory {
    Object create();
}
