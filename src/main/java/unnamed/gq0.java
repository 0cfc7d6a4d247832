package unnamed;

/** Track ids of one program: from first, stepping by increment; d is the id and e "program/id". */
public final class gq0 {
    public final String prefix;
    public final int first;
    public final int increment;
    public int d = Integer.MIN_VALUE;
    public String e;

    public gq0(int program, int first, int increment) {
        this.prefix = program != Integer.MIN_VALUE ? program + "/" : "";
        this.first = first;
        this.increment = increment;
    }

    /** Moves to the next id. */
    public void a() {
        d = d == Integer.MIN_VALUE ? first : d + increment;
        e = prefix + d;
    }

    /** Checks that a() has run, so d and e hold ids. */
    public void b() {
        if (d == Integer.MIN_VALUE) {
            throw new IllegalStateException("a() must run before the ids are read.");
        }
    }
}
