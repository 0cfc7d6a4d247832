package unnamed;

/**
 * Reads the program association table (PID 0) and starts a program map reader on each program's
 * PID. The extractor's remainingProgramMaps counts the program maps still to come.
 */
public final class ProgramTableReader implements SectionConsumer {
    public TsExtractor extractor;
    public BitBuffer bits;

    @Override
    public void init(TimestampMapper timestamps, ExtractorSink output, TrackIdGenerator ids) {
    }

    @Override
    public void consume(PacketBuffer section) {
        if (section.readUnsignedByte() != 0) {
            return;
        }
        section.skip(7);
        TsExtractor ts = extractor;
        for (int n = section.bytesLeft() / 4; n > 0; n--) {
            bits.load(section, 4);
            int program = bits.readBits(16);
            bits.skipBits(3);
            int pid = bits.readBits(13);
            // Program 0 names the network PID.
            if (program != 0 && ts.tsPayloadReaders.get(pid) == null) {
                ts.tsPayloadReaders.put(pid, new SectionPayloadReader(new ProgramMapReader(ts, pid)));
                ts.remainingProgramMaps++;
            }
        }
        if (ts.mode != 2) {
            ts.tsPayloadReaders.remove(0);
        }
    }
}
