// Stand-in for Glide's EngineResource.ResourceListener: told when an active resource is released.
package unnamed;

public interface el {
    void f(ax key, kl resource);
}
