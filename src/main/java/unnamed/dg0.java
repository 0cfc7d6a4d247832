package unnamed;

/** Reads complete PSI sections: c sets up its tracks, b gets each section without its CRC. */
public interface dg0 {
    void c(TimestampMapper timestamps, ExtractorSink output, gq0 ids);

    void b(PacketBuffer section);
}
