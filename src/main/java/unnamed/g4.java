package unnamed;

/** An audio format; e is the unset one. */
public final class g4 {
    public static final g4 e = new g4(-1, -1, -1);
    public final int sampleRate;
    public final int channelCount;
    public final int encoding;

    public g4(int sampleRate, int channelCount, int encoding) {
        this.sampleRate = sampleRate;
        this.channelCount = channelCount;
        this.encoding = encoding;
    }
}
