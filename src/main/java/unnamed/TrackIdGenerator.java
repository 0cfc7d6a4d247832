package unnamed;

/** Track ids of one program: from first, stepping by increment; trackId is the id and formatId "program/id". */
public final class TrackIdGenerator {
    public final String prefix;
    public final int first;
    public final int increment;
    public int trackId = Integer.MIN_VALUE;
    public String formatId;

    public TrackIdGenerator(int program, int first, int increment) {
        this.prefix = program != Integer.MIN_VALUE ? program + "/" : "";
        this.first = first;
        this.increment = increment;
    }

    /** Moves to the next id. */
    public void generateNewId() {
        trackId = trackId == Integer.MIN_VALUE ? first : trackId + increment;
        formatId = prefix + trackId;
    }

    /** Checks that generateNewId() has run, so trackId and formatId hold ids. */
    public void checkInitialized() {
        if (trackId == Integer.MIN_VALUE) {
            throw new IllegalStateException("generateNewId() must run before the ids are read.");
        }
    }
}
