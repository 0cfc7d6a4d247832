/*
 * Parses one program map section of an MPEG transport stream and wires its elementary streams into
 * the TsExtractor's shared state. The program number and PCR PID come first, then a run of stream
 * entries. Each PID not seen before gets a reader from readerFactory, which is bound to a
 * timestamp mapper and stored in tsPayloadReaders. Outside mode 2 this reader removes itself after
 * one section and counts down remainingProgramMaps, which ProgramTableReader raised. endTracks is
 * reached once, guarded by tracksEnded.
 */
package unnamed;

/**
 * Reads a program map table: takes the PCR PID, creates a reader for each new elementary stream
 * and, after the last program map (every one in mode 2), ends the tracks.
 */
public final class ProgramMapReader implements SectionConsumer {
    public final TsExtractor extractor;
    public final int pid;
    public final BitBuffer bits = new BitBuffer(new byte[5], 5);

    public ProgramMapReader(TsExtractor extractor, int pid) {
        this.extractor = extractor;
        this.pid = pid;
    }

    @Override
    public void init(TimestampMapper timestamps, ExtractorSink output, TrackIdGenerator ids) {
    }

    @Override
    public void consume(PacketBuffer section) {
        // Table id 2 marks a program map section; any other table is ignored.
        if (section.readUnsignedByte() != 2) {
            return;
        }
        TsExtractor ts = extractor;
        TimestampMapper timestamps = (TimestampMapper) ts.timestampMappers.get(0);
        // With several programs (mode 0), each further program gets its own mapper.
        if (ts.mode == 0 && ts.remainingProgramMaps != 1) {
            timestamps = new TimestampMapper(timestamps.firstSampleTime());
            ts.timestampMappers.add(timestamps);
        }
        section.skip(2);
        int program = section.readUnsignedShort();
        section.skip(3);
        // Two bytes: 3 reserved bits, then the 13-bit PCR PID.
        bits.load(section, 2);
        bits.skipBits(3);
        ts.pcrPid = bits.readBits(13);
        // 4 reserved bits, then a 12-bit program info length, whose descriptors are skipped whole.
        bits.load(section, 2);
        bits.skipBits(4);
        section.skip(bits.readBits(12));
        // Each entry needs at least 5 bytes: an 8-bit stream type, a 13-bit PID and a 12-bit
        // descriptor length.
        while (section.bytesLeft() >= 5) {
            bits.load(section, 5);
            int type = bits.readBits(8);
            bits.skipBits(3);
            int esPid = bits.readBits(13);
            bits.skipBits(4);
            section.skip(bits.readBits(12));
            // A PID already claimed by an earlier program map keeps its first reader.
            if (ts.seenPids.get(esPid)) {
                continue;
            }
            ts.seenPids.put(esPid, true);
            ts.pesPids.put(esPid, true);
            SectionReader reader = ts.readerFactory.createReader(type);
            if (reader != null) {
                reader.init(timestamps, ts.output, new TrackIdGenerator(program, esPid, 8192));
                ts.tsPayloadReaders.put(esPid, reader);
            }
        }
        // Mode 1 ends after the first map, setting the count to 0 at once; mode 0 counts down by
        // one per map.
        if (ts.mode != 2) {
            ts.tsPayloadReaders.remove(pid);
            ts.remainingProgramMaps = ts.mode == 1 ? 0 : ts.remainingProgramMaps - 1;
        }
        if ((ts.mode == 2 || ts.remainingProgramMaps == 0) && !ts.tracksEnded) {
            ts.output.endTracks();
            ts.tracksEnded = true;
        }
    }
}
