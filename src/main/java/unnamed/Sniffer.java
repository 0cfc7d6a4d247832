/*
 * Per-format contract for checking support and creating a sample reader, with one shared factory
 * instance.
 */
package unnamed;

public interface Sniffer {
    public static final KindedFactory FACTORY = new KindedFactory(18);

    SampleReader createSampleReader(TrackFormat format);

    boolean canHandle(TrackFormat format);

    int getCueReplacementBehavior(TrackFormat format);
}
