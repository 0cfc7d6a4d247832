/*
 * Demultiplexes an MPEG Transport Stream: each read call handles at most one 188-byte packet from
 * a 9400-byte buffer and hands its payload to the SectionReader registered for that packet's PID
 * in tsPayloadReaders. PID 0 is registered at construction with a ProgramTableReader that holds a
 * reference back to this extractor. Once tracksEnded is true, read first runs a duration pass that
 * finds the first and last PCR of the input, then publishes a seek map once and lets SearchSeeker
 * handle pending seeks. read returns 0 to be called again, 1 after storing a required input
 * position in the PositionHolder, and -1 at end of input.
 */
package unnamed;

import android.util.SparseArray;
import android.util.SparseBooleanArray;
import android.util.SparseIntArray;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class TsExtractor implements StreamExtractor {
    public final TsReaderFactory readerFactory;
    /**
     * Mode 2 rejects seek, skips continuity checking and the duration pass, and is the only mode
     * that throws when sync is lost; modes 1 and 2 get a fixed single timestamp mapper.
     */
    public final int mode;
    public final int flags;
    public final Sniffer sniffer;
    public final List timestampMappers;
    /**
     * Holds up to 50 packets (9400 bytes); position is the next unread byte and limit the end of
     * the data read so far.
     */
    public final PacketBuffer tsPacketBuffer;
    public final SparseBooleanArray seenPids;
    public final SparseBooleanArray pesPids;
    public final SparseArray tsPayloadReaders;
    /**
     * Last continuity counter seen per PID, used to drop duplicate packets and to reset readers
     * after a gap.
     */
    public final SparseIntArray continuityCounters;
    public final DurationScanner tsDurationReader;
    public ExtractorSink output;
    /**
     * PID carrying the PCRs for the duration pass; it starts at -1, and any value of 0 or below
     * ends that pass at once.
     */
    public int pcrPid;
    public boolean needsSeekReset;
    /**
     * Bytes skipped while hunting for a sync byte since the last complete packet.
     */
    public int discardedBytes;
    public SectionReader id3Reader;
    public boolean tracksEnded;
    public SearchSeeker seeker;
    public int remainingProgramMaps;
    /**
     * Ensures the seek map is sent to the output only once.
     */
    public boolean hasOutputSeekMap;

    public TsExtractor(int mode, int flags, Sniffer sniffer, TimestampMapper timestampMapper, TsReaderFactory readerFactory) {
        this.readerFactory = readerFactory;
        this.mode = mode;
        this.flags = flags;
        this.sniffer = sniffer;
        // Modes 1 and 2 get an immutable one-element list; other modes get a mutable ArrayList
        // holding the same mapper.
        if (mode == 1 || mode == 2) {
            this.timestampMappers = Collections.singletonList(timestampMapper);
        } else {
            ArrayList list = new ArrayList();
            this.timestampMappers = list;
            list.add(timestampMapper);
        }
        this.tsPacketBuffer = new PacketBuffer(new byte[9400], 0);
        this.seenPids = new SparseBooleanArray();
        this.pesPids = new SparseBooleanArray();
        this.tsPayloadReaders = new SparseArray();
        this.continuityCounters = new SparseIntArray();
        this.tsDurationReader = new DurationScanner(1);
        this.output = ExtractorSink.NONE;
        this.pcrPid = -1;
        this.seenPids.clear();
        this.tsPayloadReaders.clear();
        SparseArray array = new SparseArray();
        int size = array.size();
        for (int i = 0; i < size; i++) {
            this.tsPayloadReaders.put(array.keyAt(i), (SectionReader) array.valueAt(i));
        }
        ProgramTableReader tableReader = new ProgramTableReader();
        tableReader.extractor = this;
        byte[] bs = new byte[4];
        tableReader.bits = new BitBuffer(bs, 4);
        // PID 0 carries the program association table in the Transport Stream standard, and its
        // reader is the only one present when construction ends.
        this.tsPayloadReaders.put(0, new SectionPayloadReader(tableReader));
        this.id3Reader = null;
    }

    @Override
    public final void release() {

    }

    @Override
    public final boolean sniff(MediaInput extractorInput) {
        byte[] buffer = this.tsPacketBuffer.data;
        BufferedMediaInput input = (BufferedMediaInput) extractorInput;
        // Peeks 940 bytes, five packets' worth, without consuming them.
        input.peek(buffer, 0, 940, false);
        int packetOffset = 0;
        // Accept when five consecutive 188-byte packets start with the sync byte 71 (0x47)
        l1:
        while (packetOffset < 188) {
            for (int packet = 0; packet < 5; packet++) {
                if (buffer[packet * 188 + packetOffset] != 71) {
                    packetOffset++;
                    continue l1;
                }
            }
            // Only the leading bytes before the found alignment are consumed, so read starts on a
            // sync byte. Example: sync bytes at 3, 191, 379, 567 and 755 give packetOffset 3.
            input.skip(packetOffset);
            return true;
        }
        return false;
    }

    @Override
    public final StreamExtractor asExtractor() {
        return this;
    }

    @Override
    public final void seek(long position, long timeUs) {
        Checks.checkState(this.mode != 2);
        int size = this.timestampMappers.size();
        for (int i = 0; i < size; i++) {
            TimestampMapper timestamps = (TimestampMapper) this.timestampMappers.get(i);
            int needsSeek;
            {
                // A mapper is reset to timeUs if it has no first sample time yet, or if it has a
                // set, nonzero offset that differs from timeUs; mappers already at that offset are
                // left alone.
                if (timestamps.firstSampleTime() == -9223372036854775807L) {
                    needsSeek = 1;
                } else {
                    needsSeek = 0;
                }
                if (needsSeek == 0) {
                    long offsetUs = timestamps.offsetTime();
                    if (offsetUs == -9223372036854775807L || offsetUs == 0 || offsetUs == timeUs) {
                        needsSeek = 0;
                    } else {
                        needsSeek = 1;
                    }
                }
                if (needsSeek != 0) {
                    timestamps.resetTo(timeUs);
                }
            }
        }

        // A seek to time 0 leaves the search seeker's target unchanged.
        if (timeUs != 0L) {
            SearchSeeker currentSeeker = this.seeker;
            if (currentSeeker != null) {
                currentSeeker.setTarget(timeUs);
            }
        }
        // Buffered bytes, continuity history and every reader's partial state belong to the old
        // position, so all are dropped; the readers themselves stay registered.
        this.tsPacketBuffer.reset(0);
        this.continuityCounters.clear();
        int i = 0;
        while (true) {
            if (i >= this.tsPayloadReaders.size()) {
                break;
            }
            ((SectionReader) this.tsPayloadReaders.valueAt(i)).reset();
            i++;
        }
        this.discardedBytes = 0;
    }

    @Override
    public final List getTrackInfos() {
        return ArrayFrozenList.EMPTY;
    }

    @Override
    public final int read(MediaInput extractorInput, PositionHolder positionHolder) throws MalformedStreamException, DecodeException, AudioOutputException, ConfigurationException, ContentException, SourceException, TrackException {
        long length = extractorInput.getLength();
        int mode2;
        // mode2 is 1 only in mode 2; it then skips the duration pass and keeps MpegVideoReader PES
        // readers out of the end-of-input flush.
        if (this.mode == 2) {
            mode2 = 1;
        } else {
            mode2 = 0;
        }
        if (this.tracksEnded) {
            DurationScanner durationReader = this.tsDurationReader;
            // The duration pass runs only on inputs of known length and only until the scanner is
            // done; each step returns 0 or 1, so the pass spreads over several read calls.
            if (length != -1L && mode2 == 0 && !durationReader.done) {
                int pcrPid = this.pcrPid;
                TimestampMapper pcrTimestamps = durationReader.timestamps;
                PacketBuffer buffer = durationReader.buffer;
                if (pcrPid <= 0) {
                    durationReader.finish(extractorInput);
                    return 0;
                }
                if (!durationReader.lastPcrRead) {
                    // Scan the tail of the stream backwards for the last packet carrying a PCR
                    long inputLength = extractorInput.getLength();
                    // Reads at most 600 packets (112800 bytes) from the end. Example: length
                    // 1,000,000 gives bytesToRead 112800 and seekPosition 887200, and if the input
                    // is elsewhere read stores that position and returns 1.
                    int bytesToRead = (int) Math.min(112800L, inputLength);
                    long seekPosition = inputLength - (long) bytesToRead;
                    if (extractorInput.getPosition() != seekPosition) {
                        positionHolder.position = seekPosition;
                        return 1;
                    }
                    buffer.reset(bytesToRead);
                    extractorInput.resetPeek();
                    extractorInput.peekFully(buffer.data, 0, bytesToRead);
                    int start = buffer.position;
                    int end = buffer.limit;
                    // The candidate start moves back one byte at a time from the last full packet
                    // in the buffer.
                    int packetStart = end - 188;
                    long timeUs;
                    l1:
                    while (true) {
                        if (packetStart < start) {
                            timeUs = -9223372036854775807L;
                            break;
                        }
                        byte[] data = buffer.data;
                        int offsetIndex = -4;
                        int syncCount = 0;
                        while (true) {
                            // A candidate counts only if five consecutive positions among the nine
                            // at 188-byte spacing around it (-4 to +4 packets) hold sync bytes
                            // inside the buffer; a miss restarts the count, and a PCR is read only
                            // once five are found.
                            if (offsetIndex <= 4) {
                                int candidate = offsetIndex * 188 + packetStart;
                                if (candidate < start || candidate >= end || data[candidate] != 71) {
                                    syncCount = 0;
                                    offsetIndex++;
                                    continue;
                                }
                                if (++syncCount != 5) {
                                    offsetIndex++;
                                    continue;
                                }
                                timeUs = TsPackets.readPcr(buffer, packetStart, pcrPid);
                                if (timeUs != -9223372036854775807L) {
                                    break;
                                }
                            }
                            packetStart--;
                            continue l1;
                        }
                        break;
                    }
                    // The unset value stays when no packet in the tail carries a PCR for pcrPid,
                    // and the next call then finishes without a duration.
                    durationReader.lastPcr = timeUs;
                    durationReader.lastPcrRead = true;
                    return 0;
                }
                if (durationReader.lastPcr == -9223372036854775807L) {
                    durationReader.finish(extractorInput);
                    return 0;
                }
                if (!durationReader.firstPcrRead) {
                    // Scan the head of the stream forwards for the first packet carrying a PCR
                    int bytesToRead = (int) Math.min(112800L, extractorInput.getLength());
                    if (extractorInput.getPosition() != 0L) {
                        positionHolder.position = 0L;
                        return 1;
                    }
                    buffer.reset(bytesToRead);
                    extractorInput.resetPeek();
                    extractorInput.peekFully(buffer.data, 0, bytesToRead);
                    int start = buffer.position;
                    int limit2 = buffer.limit;
                    long timeUs;
                    while (true) {
                        if (start >= limit2) {
                            timeUs = -9223372036854775807L;
                            break;
                        }
                        // The head scan accepts any sync byte, without the five-packet check used
                        // at the tail.
                        if (buffer.data[start] == 71) {
                            timeUs = TsPackets.readPcr(buffer, start, pcrPid);
                            if (timeUs != -9223372036854775807L) {
                                break;
                            }
                        }
                        start++;
                    }
                    durationReader.firstPcr = timeUs;
                    durationReader.firstPcrRead = true;
                    return 0;
                }
                long firstPacketUs = durationReader.firstPcr;
                if (firstPacketUs == -9223372036854775807L) {
                    durationReader.finish(extractorInput);
                    return 0;
                }
                // The duration is the adjusted last PCR minus the adjusted first PCR.
                long startUs = pcrTimestamps.adjustUs(firstPacketUs);
                // Example: PCRs adjusting to 2,000,000 and 62,000,000 give a duration of
                // 60,000,000.
                durationReader.durationUs = pcrTimestamps.adjustUs(durationReader.lastPcr) - startUs;
                durationReader.finish(extractorInput);
                return 0;
            }
            if (!this.hasOutputSeekMap) {
                this.hasOutputSeekMap = true;
                long durationUs = durationReader.durationUs;
                // A known duration yields a SearchSeeker built from the PCR PID and its timestamp
                // mapper and kept in this.seeker for later seeks; otherwise the output gets an
                // unseekable map.
                if (durationUs != -9223372036854775807L) {
                    TimestampMapper pcrTimestamps = durationReader.timestamps;
                    TimeConverter timeConverter = new TimeConverter(17);
                    PcrSeeker pcrSeeker = new PcrSeeker(this.pcrPid, pcrTimestamps);
                    SearchSeeker seekMap = this.seeker = new SearchSeeker(timeConverter, pcrSeeker, durationUs, durationUs + 1L, 0L, length, 188L, 940);
                    this.output.setSeekMap(seekMap.seekMap);
                } else {
                    this.output.setSeekMap(new UnseekableMap(durationUs));
                }
            }
            if (this.needsSeekReset) {
                // The tracks ended mid-stream on an input of known length, so the extractor resets
                // and, if needed, asks to return to byte 0 before reading further.
                this.needsSeekReset = false;
                this.seek(0L, 0L);
                if (extractorInput.getPosition() != 0L) {
                    positionHolder.position = 0L;
                    return 1;
                }
            }
            SearchSeeker currentSeeker = this.seeker;
            // While the seeker has an operation pending, read hands the whole call to it instead
            // of parsing a packet.
            if (currentSeeker != null && currentSeeker.pendingOperation != null) {
                return currentSeeker.handleSeek(extractorInput, positionHolder);
            }
        }

        PacketBuffer buffer = this.tsPacketBuffer;
        byte[] data = buffer.data;
        // When fewer than 188 bytes of space remain after position, the unread tail is moved to
        // the front. Example: position 9300 and limit 9400 move 100 bytes to 0-99.
        if (9400 - buffer.position < 188) {
            int available = buffer.bytesLeft();
            if (available > 0) {
                System.arraycopy(data, buffer.position, data, 0, available);
            }
            buffer.reset(data, available);
        }
        SparseArray payloadReaders;
        while (true) {
            int available = buffer.bytesLeft();
            payloadReaders = this.tsPayloadReaders;
            // Keeps reading until a whole packet's worth of bytes is buffered; each read may fill
            // all the free space up to 9400.
            if (available >= 188) {
                break;
            }
            int writePos = buffer.limit;
            int read = extractorInput.read(data, writePos, 9400 - writePos);
            // At end of input, PES readers still in state 3 with an unknown payload size get one
            // final consume call with an empty buffer and flag 1 before -1 is returned.
            if (read == -1) {
                for (int i = 0; i < payloadReaders.size(); i++) {
                    SectionReader reader = (SectionReader) payloadReaders.valueAt(i);
                    if (reader instanceof PesReader) {
                        PesReader pes = (PesReader) reader;
                        if (pes.state == 3 && pes.payloadSize == -1 && (mode2 == 0 || !(pes.streamReader instanceof MpegVideoReader))) {
                            pes.consume(1, new PacketBuffer());
                        }
                    }
                }
                return -1;
            }
            buffer.setLimit(writePos + read);
        }
        int start = buffer.position;
        int limit = buffer.limit;
        byte[] data2 = buffer.data;
        // Skips to the first sync byte at or after position; if none is found, syncIndex equals
        // limit.
        int syncIndex;
        for (syncIndex = start; syncIndex < limit && data2[syncIndex] != 71; syncIndex++) {
        }
        buffer.setPosition(syncIndex);
        int packetEnd = syncIndex + 188;
        SectionReader reader = null;
        // Skipped bytes accumulate only while no complete packet follows the sync byte; mode 2
        // gives up once more than 376 bytes, two packets' worth, have been skipped.
        if (packetEnd > limit) {
            int discarded = this.discardedBytes = syncIndex - start + this.discardedBytes;
            if (this.mode == 2 && discarded > 376) {
                throw MalformedStreamException.create("Cannot find sync byte. Most likely not a Transport Stream.", null);
            }
        } else {
            this.discardedBytes = 0;
        }

        int bufferEnd = buffer.limit;
        if (packetEnd > bufferEnd) {
            // The packet is incomplete; returning 0 lets the next call read more data, with
            // position left at the sync byte.
            return 0;
        } else {
            int header = buffer.readInt();
            // Bit 0x800000 is the transport error indicator, so damaged packets are skipped whole.
            if ((0x800000 & header) != 0) {
                buffer.setPosition(packetEnd);
                return 0;
            } else {
                int payloadUnitStart;
                if ((0x400000 & header) != 0) {
                    payloadUnitStart = 1;
                } else {
                    payloadUnitStart = 0;
                }
                // Example: bytes 47 41 00 1A give PID 256, payload unit start set, payload only
                // (0x10) and continuity 10; packets without the 0x10 bit or with an unregistered
                // PID find no reader and are skipped.
                int pid = (0x1fff00 & header) >> 8;
                int hasAdaptation = (header & 0x20) != 0 ? 1 : 0;
                if ((header & 0x10) != 0) {
                    reader = (SectionReader) payloadReaders.get(pid);
                }

                if (reader == null) {
                    buffer.setPosition(packetEnd);
                    return 0;
                } else {
                    if (this.mode != 2) {
                        int continuity = header & 0xf;
                        // The first packet on a PID defaults previous to continuity - 1, so it
                        // always passes; a repeated counter marks a duplicate packet, which is
                        // dropped without reaching the reader.
                        int previous = this.continuityCounters.get(pid, continuity - 1);
                        this.continuityCounters.put(pid, continuity);
                        if (previous == continuity) {
                            buffer.setPosition(packetEnd);
                            return 0;
                        }

                        previous = previous + 1;
                        // Any other gap resets the reader. Example: previous 15 and continuity 0
                        // match because 16 & 0xf is 0, while previous 3 and continuity 6 cause a
                        // reset.
                        if (continuity != (previous & 0xf)) {
                            reader.reset();
                        }
                    }

                    if (hasAdaptation != 0) {
                        // The adaptation length includes the flags byte read next, hence the skip
                        // of one less; flag 0x40, the random access indicator, adds 2 to
                        // payloadUnitStart for the reader.
                        int adaptationLength = buffer.readUnsignedByte();
                        payloadUnitStart |= (buffer.readUnsignedByte() & 0x40) != 0 ? 2 : 0;
                        adaptationLength = adaptationLength - 1;
                        buffer.skip(adaptationLength);
                    }

                    boolean wereTracksEnded = this.tracksEnded;
                    // Outside mode 2 and before the tracks end, PIDs in pesPids are skipped. The limit is cut to
                    // the packet end so the reader cannot read past it, then restored.
                    if (this.mode == 2 || wereTracksEnded || !this.pesPids.get(pid, false)) {
                        buffer.setLimit(packetEnd);
                        reader.consume(payloadUnitStart, buffer);
                        buffer.setLimit(bufferEnd);
                    }

                    // A consume call that ended the tracks, with a known length, causes a
                    // restart from position 0 on the next read.
                    if (this.mode != 2 && !wereTracksEnded && this.tracksEnded && length != -1L) {
                        this.needsSeekReset = true;
                    }
                    buffer.setPosition(packetEnd);
                    return 0;
                }
            }
        }
    }

    @Override
    public final void setOutput(ExtractorSink extractorOutput) {
        // With flags bit 0 clear, the sink is wrapped in a MediaTrackHolder together with the
        // sniffer.
        this.output = (this.flags & 1) == 0 ? new MediaTrackHolder(extractorOutput, this.sniffer) : extractorOutput;
    }
}
