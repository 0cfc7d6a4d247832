// Stand-in for Glide's ResourceWeakReference: an active resource's key, and its resource when it may
// be cached, kept past the collection of the resource in use.
package unnamed;

import java.lang.ref.ReferenceQueue;
import java.lang.ref.WeakReference;

public final class ResourceWeakReference extends WeakReference<EngineResource> {
    public final Key key;
    public final boolean isCacheable;
    public Resource resource;

    public ResourceWeakReference(Key key, EngineResource resource, ReferenceQueue<? super EngineResource> queue) {
        super(resource, queue);
        this.key = key;
        this.isCacheable = resource.isMemoryCacheable;
        this.resource = resource.isMemoryCacheable ? resource.resource : null;
    }
}
