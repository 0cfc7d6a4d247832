// Stand-in for Glide's EngineResource: a resource in use, with whether it may go back to the memory
// cache (b), whether it may be recycled (c), its key and its release listener.
package unnamed;

public final class kl implements uf0 {
    public final uf0 a;
    public final boolean b;
    public final boolean c;
    public final ax d;
    public final el e;

    public kl(uf0 resource, boolean cacheable, boolean recyclable, ax key, el listener) {
        this.a = resource;
        this.b = cacheable;
        this.c = recyclable;
        this.d = key;
        this.e = listener;
    }

    @Override
    public Object get() {
        return a.get();
    }
}
