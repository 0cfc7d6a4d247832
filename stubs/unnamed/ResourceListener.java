// Stand-in for Glide's EngineResource.ResourceListener: told when an active resource is released.
package unnamed;

public interface ResourceListener {
    void onResourceReleased(Key key, EngineResource resource);
}
