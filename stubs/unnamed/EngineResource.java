// Stand-in for Glide's EngineResource: a resource in use, with whether it may go back to the memory
// cache (isMemoryCacheable), whether it may be recycled (isRecyclable), its key and its release listener.
package unnamed;

public final class EngineResource implements Resource {
    public final Resource resource;
    public final boolean isMemoryCacheable;
    public final boolean isRecyclable;
    public final Key key;
    public final ResourceListener listener;

    public EngineResource(Resource resource, boolean cacheable, boolean recyclable, Key key, ResourceListener listener) {
        this.resource = resource;
        this.isMemoryCacheable = cacheable;
        this.isRecyclable = recyclable;
        this.key = key;
        this.listener = listener;
    }

    @Override
    public Object get() {
        return resource.get();
    }
}
