package unnamed;

/**
 * Reads the payloads of one PID's TS packets. Flags: 1 payload unit start, 2 random access.
 * reset drops partial data, for a seek or a continuity gap.
 */
public interface SectionReader {
    void init(TimestampMapper timestamps, ExtractorSink output, TrackIdGenerator ids);

    void reset();

    void consume(int flags, PacketBuffer data);
}
