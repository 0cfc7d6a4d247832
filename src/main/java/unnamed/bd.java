package unnamed;

/** A cue: its text and line e of line type f (1 a line number); e is -Float.MAX_VALUE when unset. */
public final class bd {
    public final CharSequence text;
    public final float e;
    public final int f;

    public bd(CharSequence text, float e, int f) {
        this.text = text;
        this.e = e;
        this.f = f;
    }

    /** A builder holding this cue's values. */
    public ad a() {
        ad builder = new ad();
        builder.text = text;
        builder.e = e;
        builder.f = f;
        return builder;
    }
}
