package unnamed;

/** Builds a cue (bd). */
public final class ad {
    public CharSequence text;
    public float e = -Float.MAX_VALUE;
    public int f = Integer.MIN_VALUE;

    public bd a() {
        return new bd(text, e, f);
    }
}
