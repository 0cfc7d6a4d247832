package unnamed;

/** Reads complete PSI sections: init sets up its tracks, consume gets each section without its CRC. */
public interface SectionConsumer {
    void init(TimestampMapper timestamps, ExtractorSink output, TrackIdGenerator ids);

    void consume(PacketBuffer section);
}
