package unnamed;

/** Sniffer.FACTORY (kind 18, the only kind): a subtitle parser factory that supports no format. */
public final class KindedFactory implements Sniffer {
    public final int kind;

    public KindedFactory(int kind) {
        this.kind = kind;
    }

    @Override
    public SampleReader createSampleReader(TrackFormat format) {
        throw new IllegalStateException("This factory doesn't support any formats.");
    }

    @Override
    public boolean canHandle(TrackFormat format) {
        return false;
    }

    @Override
    public int getCueReplacementBehavior(TrackFormat format) {
        return 1;
    }
}
