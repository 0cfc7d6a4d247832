/*
 * Splits a stream of payload chunks into PES packets and passes each packet's body to an
 * MpegVideoReader, after the PTS from its header has been converted through the TimestampMapper.
 * The header is gathered into a fixed buffer across calls, because it may be split over chunks.
 * Bit 0 of consume's flags marks the start of a new packet and ends any body in progress. init
 * must run before consume, since readPts uses timestamps.
 */
package unnamed;

/**
 * Reads PES packets: the header and its PTS, then the payload for the stream reader. States: 0
 * finding a header, 1 reading the header, 2 reading its extension, 3 reading the body.
 * payloadSize is -1 when the packet's length is not given.
 */
public final class PesReader implements SectionReader {
    public final MpegVideoReader streamReader;
    /** The 9 fixed header bytes and up to 255 of the extension. */
    public final BitBuffer header = new BitBuffer(new byte[264], 264);
    public TimestampMapper timestamps;
    public int state;
    public int payloadSize;
    /**
     * This counts the header bytes gathered so far, and fill resumes from here on the next chunk.
     */
    public int bytesRead;
    public int extensionLength;
    public boolean hasPts;

    public PesReader(MpegVideoReader streamReader) {
        this.streamReader = streamReader;
    }

    @Override
    public void init(TimestampMapper timestamps, ExtractorSink output, TrackIdGenerator ids) {
        this.timestamps = timestamps;
        streamReader.createTracks(output, ids);
    }

    @Override
    public void reset() {
        state = 0;
        bytesRead = 0;
        streamReader.seek();
    }

    @Override
    public void consume(int flags, PacketBuffer data) {
        // A packet start first closes a body that was being read, then restarts header gathering
        // from byte 0.
        if ((flags & 1) != 0) {
            // An empty buffer is the end of the input.
            if (state == 3) {
                streamReader.packetFinished(data.limit == 0);
            }
            state = 1;
            bytesRead = 0;
        }
        while (data.bytesLeft() > 0) {
            if (state == 0) {
                // Without a valid start code, each chunk is dropped until the next packet start.
                data.skip(data.bytesLeft());
            } else if (state == 1) {
                if (fill(data, 9)) {
                    state = parseHeader() ? 2 : 0;
                }
            } else if (state == 2) {
                if (fill(data, 9 + extensionLength)) {
                    streamReader.packetStarted(readPts());
                    state = 3;
                }
            } else {
                int count = data.bytesLeft();
                // A body with a known length stops at its end: the limit is cut so the stream
                // reader cannot take bytes beyond it.
                if (payloadSize != -1 && count > payloadSize) {
                    count = payloadSize;
                    data.setLimit(data.position + count);
                }
                streamReader.consume(data);
                if (payloadSize != -1 && (payloadSize -= count) == 0) {
                    streamReader.packetFinished(false);
                    state = 1;
                    bytesRead = 0;
                }
            }
        }
    }

    private boolean fill(PacketBuffer data, int length) {
        int count = Math.min(data.bytesLeft(), length - bytesRead);
        data.readBytes(header.data, bytesRead, count);
        bytesRead += count;
        return bytesRead == length;
    }

    private boolean parseHeader() {
        BitBuffer bits = header;
        bits.position = 0;
        if (bits.readBits(24) != 1) {
            payloadSize = -1;
            return false;
        }
        bits.skipBits(8);
        int packetLength = bits.readBits(16);
        bits.skipBits(8);
        // Only the PTS flag is read; the DTS flag that follows is skipped with the other flag
        // bits.
        hasPts = bits.readBits(1) == 1;
        bits.skipBits(7);
        extensionLength = bits.readBits(8);
        // The packet length counts the bytes after the first 6, so the body is that length plus 6,
        // less the 9 fixed bytes and the extension. For example, 2000 with a 5-byte extension
        // gives 2000 + 6 - 9 - 5 = 1992.
        payloadSize = packetLength == 0 ? -1 : packetLength + 6 - 9 - extensionLength;
        return true;
    }

    private long readPts() {
        if (!hasPts) {
            return -9223372036854775807L;
        }
        BitBuffer bits = header;
        // Bit 76 is byte 9 after its 4 prefix bits. The 33-bit PTS follows as 3, 15 and 15 bits,
        // each part followed by a marker bit.
        bits.position = 76;
        long pts = (long) bits.readBits(3) << 30;
        bits.skipBits(1);
        pts |= (long) bits.readBits(15) << 15;
        bits.skipBits(1);
        pts |= bits.readBits(15);
        return timestamps.adjustUs(pts);
    }
}
