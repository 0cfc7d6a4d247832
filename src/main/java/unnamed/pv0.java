package unnamed;

/** A cue a shown from b up to c (microseconds). */
public final class pv0 {
    public final bd a;
    public final long b;
    public final long c;

    public pv0(bd a, long b, long c) {
        this.a = a;
        this.b = b;
        this.c = c;
    }
}
