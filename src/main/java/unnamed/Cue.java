package unnamed;

/** A cue: its text and line of lineType (1 a line number); line is -Float.MAX_VALUE when unset. */
public final class Cue {
    public final CharSequence text;
    public final float line;
    public final int lineType;

    public Cue(CharSequence text, float line, int lineType) {
        this.text = text;
        this.line = line;
        this.lineType = lineType;
    }

    /** A builder holding this cue's values. */
    public CueBuilder buildUpon() {
        CueBuilder builder = new CueBuilder();
        builder.text = text;
        builder.line = line;
        builder.lineType = lineType;
        return builder;
    }
}
