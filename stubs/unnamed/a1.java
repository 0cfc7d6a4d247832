// Stand-in for Glide's ResourceWeakReference: an active resource's key, and its resource when it may
// be cached, kept past the collection of the resource in use.
package unnamed;

import java.lang.ref.ReferenceQueue;
import java.lang.ref.WeakReference;

public final class a1 extends WeakReference<kl> {
    public final ax a;
    public final boolean b;
    public uf0 c;

    public a1(ax key, kl resource, ReferenceQueue<? super kl> queue) {
        super(resource, queue);
        this.a = key;
        this.b = resource.b;
        this.c = resource.b ? resource.a : null;
    }
}
