/*
 * Builds MPEG-TS byte streams in memory and checks what TsExtractor reports for them. packet(),
 * section(), frame() and tables() append 188-byte packets to the shared out buffer, and stream()
 * and readFrames() put whole streams together from them. read() drives the extractor until it
 * returns -1, reopening the input whenever it asks for a new position. Track and Sink record every
 * format, sample time, flag and byte the extractor emits, and the tests assert on those lists.
 */
package unnamed;

import static org.junit.Assert.*;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TsExtractorTest {
    /**
     * Records format and sample-metadata calls in order; sample bytes are copied out of the
     * PacketBuffer, and the buffer is skipped by the same length so the extractor sees them
     * consumed.
     */
    static class Track implements TrackOutput {
        final List<TrackFormat> formats = new ArrayList<>();
        final List<Long> times = new ArrayList<>();
        final List<Integer> flags = new ArrayList<>();
        final ByteArrayOutputStream data = new ByteArrayOutputStream();
        public void appendData(int length, PacketBuffer d) { appendSampleData(d, length, 0); }
        public void appendSampleData(PacketBuffer d, int length, int part) { data.write(d.data, d.position, length); d.skip(length); }
        public void outputSampleMetadata(long timeUs, int f, int size, int offset, EncryptionData crypto) { times.add(timeUs); flags.add(f); }
        public int readSampleFrom(ByteSource in, int length, boolean end) { return -1; }
        public int readSampleStream(ByteSource in, int length, boolean end) { return -1; }
        public void setFormat(TrackFormat format) { formats.add(format); }
    }

    static class Sink implements ExtractorSink {
        final Map<Integer, Track> tracks = new HashMap<>();
        int ended;
        SeekMap seekMap;
        /**
         * Repeated calls with one id return the same Track, so a later format for that track shows
         * up as a further entry in its formats list, as the splice track's second format does.
         */
        public TrackOutput track(int id, int type) { return tracks.computeIfAbsent(id, k -> new Track()); }
        public void endTracks() { ended++; }
        public void setSeekMap(SeekMap map) { seekMap = map; }
    }

    static final int VIDEO = 0x101;
    static final int SCTE = 0x102;
    final ByteArrayOutputStream out = new ByteArrayOutputStream();
    final Sink sink = new Sink();

    /** Adds a packet, with a PCR unless pcr < 0. */
    TsExtractorTest packet(int pid, boolean start, int cc, long pcr, byte[] payload) {
        // Filling with 0xFF turns the unused adaptation-field bytes into stuffing ahead of the
        // payload, which is copied to the packet's end.
        byte[] p = new byte[188];
        Arrays.fill(p, (byte) -1);
        p[0] = 0x47;
        p[1] = (byte) ((start ? 0x40 : 0) | pid >> 8);
        p[2] = (byte) pid;
        // 0x30 marks an adaptation field followed by payload; cc is ORed into the low four bits,
        // so it must stay within 0..15.
        p[3] = (byte) (0x30 | cc);
        // Adaptation-field length is 188 minus the 4-byte header, its own length byte and the
        // payload: a 15-byte payload gives 168, and a payload over 183 bytes cannot fit.
        p[4] = (byte) (183 - payload.length);
        p[5] = (byte) (pcr >= 0 ? 0x10 : 0);
        // Writes the top 32 of the 33 PCR base bits and leaves the lowest base bit and the
        // extension at 0, so an odd pcr loses 1; every value used here is a multiple of 3600.
        if (pcr >= 0) System.arraycopy(new byte[]{(byte) (pcr >> 25), (byte) (pcr >> 17), (byte) (pcr >> 9), (byte) (pcr >> 1), 0, 0}, 0, p, 6, 6);
        System.arraycopy(payload, 0, p, 188 - payload.length, payload.length);
        out.write(p, 0, 188);
        return this;
    }

    /** PAT to program 1's map on PID 0x100: MPEG-2 video (PCR PID) and SCTE-35. */
    TsExtractorTest tables() {
        // PAT for program 1, whose map is on PID 0x100; the 0xE1 byte carries the reserved bits
        // above the PID.
        packet(0, true, 0, -1, section(0, 0, 1, 0xC1, 0, 0, 0, 1, 0xE1, 0));
        // PMT with PCR PID 0x101, then entries of stream type, PID and an empty descriptor length
        // for 0x101 (type 2) and 0x102 (type 0x86).
        return packet(0x100, true, 0, -1, section(2, 0, 1, 0xC1, 0, 0, 0xE1, 1, 0xF0, 0, 2, 0xE1, 1, 0xF0, 0, 0x86, 0xE1, 2, 0xF0, 0));
    }

    /** A section, with a zero CRC for the PAT and PMT. */
    static byte[] section(int table, int... body) {
        // Only table ids below 3 get the section-syntax bit and four trailing zero bytes where the
        // CRC goes; the 0xFC splice section gets neither. s[0] stays 0 as the pointer field.
        boolean crc = table < 3;
        int length = body.length + (crc ? 4 : 0);
        byte[] s = new byte[4 + length];
        s[1] = (byte) table;
        s[2] = (byte) ((crc ? 0xB0 : 0x30) | length >> 8);
        s[3] = (byte) length;
        for (int i = 0; i < body.length; i++) s[4 + i] = (byte) body[i];
        return s;
    }

    /** A PES of frame i at 25 fps from 1 s; every 25th has sequence and GOP headers. */
    static byte[] frame(int i) {
        // 90 kHz clock: 3600 ticks are 40 ms, so frame 2 has PTS 97200, which is 1.08 s.
        long pts = 90000 + 3600L * i;
        byte[] head = {0, 0, 1, (byte) 0xE0, 0, 0, (byte) 0x80, (byte) 0x80, 5, (byte) (0x21 | pts >> 29 & 0x0E), (byte) (pts >> 22), (byte) (pts >> 14 | 1), (byte) (pts >> 7), (byte) (pts << 1 | 1)};
        byte[] key = {0, 0, 1, (byte) 0xB3, 0x2D, 0x02, 0x40, 0x23, -1, -1, -1, -1, 0, 0, 1, (byte) 0xB8, 8, -1, -1, -1};
        byte[] picture = {0, 0, 1, 0, 0, 8, -1, -1, 0, 0, 1, 1, 0x55, 0x55, 0x55};
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        b.write(head, 0, head.length);
        // Only frames 0, 25, 50 and so on carry the 20-byte key headers, and they are the ones the
        // extractor flags as key frames.
        if (i % 25 == 0) b.write(key, 0, key.length);
        b.write(picture, 0, picture.length);
        return b.toByteArray();
    }

    /** Tables, frames with PCRs and a splice section. */
    byte[] stream(int count) {
        tables();
        for (int i = 0; i < count; i++) {
            // Each frame's PCR equals its PTS, and the continuity counter wraps every 16 frames.
            packet(VIDEO, true, i & 15, 90000 + 3600L * i, frame(i));
            if (i == 0) packet(SCTE, true, 0, -1, section(0xFC, 0, 1, 2));
        }
        return out.toByteArray();
    }

    /**
     * ByteArrayInputStream clamps the length to the array, so the reader yields the bytes from
     * position to the end while the input reports position as its offset.
     */
    static BufferedMediaInput input(byte[] bytes, long position) { return new BufferedMediaInput(new ByteArrayInputStream(bytes, (int) position, bytes.length)::read, position, bytes.length); }

    static void read(StreamExtractor ts, byte[] bytes, long position) throws Exception {
        BufferedMediaInput in = input(bytes, position);
        PositionHolder holder = new PositionHolder();
        // A result of 1 asks for a read from holder.position, so the input is reopened there; any
        // other result except -1 goes on with the same input.
        for (int result; (result = ts.read(in, holder)) != -1; ) {
            if (result == 1) in = input(bytes, holder.position);
        }
    }

    static TsExtractor extractor(int mode, Sink sink) {
        TsExtractor ts = new TsExtractor(mode, 0, Sniffer.FACTORY, new TimestampMapper(0), new TsReaderFactory());
        ts.setOutput(sink);
        return ts;
    }

    @Test
    public void readsTracksSamplesAndPcrDuration() throws Exception {
        // Three bytes before the first packet, which sniff has to skip; the position of 3 asserted
        // below shows it stopping at the first sync byte.
        out.write(new byte[3], 0, 3);
        byte[] bytes = stream(3);
        TsExtractor ts = extractor(1, sink);
        BufferedMediaInput in = input(bytes, 0);
        assertTrue(ts.sniff(in));
        assertEquals(3, in.getPosition());
        read(ts, bytes, 3);
        assertEquals(1, sink.ended);
        Track video = sink.tracks.get(VIDEO);
        TrackFormat f = video.formats.get(0);
        assertEquals(List.of("video/mpeg2", 720, 576), List.of(f.sampleMimeType, f.width, f.height));
        // Times are relative to the first PTS: frames at 1.00, 1.04 and 1.08 s give 0, 40000 and
        // 80000 µs.
        assertEquals(List.of(0L, 40000L, 80000L), video.times);
        assertEquals(List.of(1, 0, 0), video.flags);
        // The 14-byte PES headers are not passed on: three 15-byte picture parts plus frame 0's
        // 20-byte key headers make 65 bytes.
        assertEquals(3 * 15 + 20, video.data.size());
        Track splice = sink.tracks.get(SCTE);
        assertEquals(List.of(0L), splice.times);
        // The splice track's second format has an offset of minus the first PTS, which is 90000
        // ticks or 1 s.
        assertEquals(-1000000L, splice.formats.get(1).subsampleOffsetUs);
        // Duration runs from the first to the last PCR: (97200 - 90000) / 90 kHz gives 80 ms.
        assertEquals(80000L, sink.seekMap.getDurationUs());
        byte[] four = new byte[940];
        // Four sync bytes at 188-byte steps in a five-packet buffer are not enough for sniff.
        for (int i = 0; i < 4; i++) four[i * 188] = 0x47;
        assertFalse(ts.sniff(input(four, 0)));
    }

    /** Frames as {frame, continuity counter, error flag} triples, without PCR; returns the sample times. */
    List<Long> readFrames(int... f) throws Exception {
        out.reset();
        tables();
        for (int i = 0; i < f.length; i += 3) packet(VIDEO, true, f[i + 1], -1, frame(f[i]));
        byte[] bytes = out.toByteArray();
        // The index 2 + n skips the PAT and PMT packets; bit 0x80 of byte 1 is the transport error
        // indicator.
        for (int i = 0; i < f.length; i += 3) bytes[(2 + i / 3) * 188 + 1] |= (byte) (f[i + 2] << 7);
        Sink s = new Sink();
        read(extractor(1, s), bytes, 0);
        // With no PCR in the stream there is no duration, and the seek map reports that it cannot
        // seek.
        assertFalse(s.seekMap.isSeekable());
        return s.tracks.get(VIDEO).times;
    }

    @Test
    public void continuityAndErrorFlags() throws Exception {
        // Frame 5 repeats counter 1 right after frame 1 and is dropped as a duplicate.
        assertEquals(List.of(0L, 40000L, 80000L), readFrames(0, 0, 0, 1, 1, 0, 5, 1, 0, 2, 2, 0));
        // Frame 5 has the error flag set and is dropped, while frame 1, which has the same
        // counter, is kept.
        assertEquals(List.of(0L, 40000L, 80000L), readFrames(0, 0, 0, 5, 1, 1, 1, 1, 0, 2, 2, 0));
        // The gap resets the reader, dropping frame 1 before its end.
        assertEquals(List.of(0L, 80000L, 120000L), readFrames(0, 0, 0, 1, 1, 0, 2, 3, 0, 3, 4, 0));
    }

    @Test
    public void seekSearchesThePcr() throws Exception {
        byte[] bytes = stream(100);
        TsExtractor ts = extractor(1, sink);
        read(ts, bytes, 0);
        // 100 frames give PCRs from 0 to 99 × 40 ms, which is 3.96 s.
        assertEquals(3960000L, sink.seekMap.getDurationUs());
        long position = sink.seekMap.getPosition(2000000);
        ts.seek(position, 2000000);
        Track video = sink.tracks.get(VIDEO);
        video.times.clear();
        read(ts, bytes, position);
        // Reading resumes at frame 50, the key frame whose PTS lies 2 s after the first one.
        assertEquals(2000000L, (long) video.times.get(0));
        assertEquals(2040000L, (long) video.times.get(1));
        // Frames 50 to 99 make 50 samples; the assertion allows up to three more.
        assertTrue(video.times.size() >= 50 && video.times.size() <= 53);
    }

    @Test
    public void mode2IsStrict() throws Exception {
        assertThrows(IllegalStateException.class, () -> extractor(2, sink).seek(0, 0));
        // 376 zero bytes, two packets' worth, end without error, while one more byte makes mode 2
        // raise the sync error.
        read(extractor(2, sink), new byte[376], 0);
        assertEquals("Cannot find sync byte. Most likely not a Transport Stream.", assertThrows(MalformedStreamException.class, () -> read(extractor(2, sink), new byte[377], 0)).getMessage());
    }
}
