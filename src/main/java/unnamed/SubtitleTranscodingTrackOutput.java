/*
 * Sits between a track producer and its TrackOutput. For subtitle formats the Sniffer accepts, it
 * swaps sample bytes for decoded cue data. setFormat decides the mode, and it must come before any
 * data because reader is null until then. In cue mode, appended bytes accumulate in sample, and
 * each outputSampleMetadata call hands one sample to the reader and forwards the resulting cues as
 * a whole sample. Otherwise every call is forwarded unchanged.
 */
package unnamed;

import java.io.EOFException;
import java.util.Arrays;

import lombok.SneakyThrows;

/**
 * A text track that the Sniffer can parse is turned into a cue track: its samples are collected
 * and each goes out as the SampleReader's cue data. Other formats pass through.
 */
public final class SubtitleTranscodingTrackOutput implements TrackOutput {
    public final TrackOutput delegate;
    public final Sniffer sniffer;
    public SampleReader reader;
    /**
     * Holds the bytes received but not yet emitted; size counts the valid ones at its start.
     */
    public byte[] sample = new byte[256];
    public int size;

    public SubtitleTranscodingTrackOutput(TrackOutput delegate, Sniffer sniffer) {
        this.delegate = delegate;
        this.sniffer = sniffer;
    }

    @Override
    public void setFormat(TrackFormat format) {
        reader = sniffer.canHandle(format) ? sniffer.createSampleReader(format) : null;
        if (reader == null) {
            delegate.setFormat(format);
            return;
        }
        TrackFormatBuilder builder = format.buildUpon();
        builder.sampleMimeType = "application/x-media3-cues";
        // The cue track keeps the original mime type in codecs, and Long.MAX_VALUE marks its
        // sample times as relative.
        builder.codecs = format.sampleMimeType;
        builder.subsampleOffsetUs = Long.MAX_VALUE;
        builder.cueReplacementBehavior = sniffer.getCueReplacementBehavior(format);
        delegate.setFormat(new TrackFormat(builder));
    }

    @Override
    public void appendData(int length, PacketBuffer data) {
        appendSampleData(data, length, 0);
    }

    @Override
    public void appendSampleData(PacketBuffer data, int length, int offset) {
        if (reader == null) {
            delegate.appendSampleData(data, length, offset);
            return;
        }
        grow(length);
        data.readBytes(sample, size, length);
        size += length;
    }

    @Override
    public int readSampleFrom(ByteSource input, int length, boolean allowEndOfInput) {
        return readSampleStream(input, length, allowEndOfInput);
    }

    @Override
    @SneakyThrows
    public int readSampleStream(ByteSource input, int length, boolean allowEndOfInput) {
        if (reader == null) {
            return delegate.readSampleStream(input, length, allowEndOfInput);
        }
        grow(length);
        int count = input.read(sample, size, length);
        if (count == -1) {
            if (allowEndOfInput) {
                return -1;
            }
            throw new EOFException();
        }
        size += count;
        return count;
    }

    /** The sample is the size bytes that end offset bytes before the data collected. */
    @Override
    public void outputSampleMetadata(long timeUs, int flags, int sampleSize, int offset, EncryptionData cryptoData) {
        if (reader == null) {
            delegate.outputSampleMetadata(timeUs, flags, sampleSize, offset, cryptoData);
            return;
        }
        Assertions.checkArgument("DRM on subtitles is not supported", cryptoData == null);
        // With size 100, sampleSize 60 and offset 10, the sample spans bytes 30 to 89, and bytes
        // 90 to 99 belong to the next sample.
        int start = size - offset - sampleSize;
        byte[] cues = reader.read(sample, start, sampleSize);
        delegate.appendData(cues.length, new PacketBuffer(cues, cues.length));
        delegate.outputSampleMetadata(timeUs, flags, cues.length, 0, null);
        // The trailing offset bytes move to the front and size becomes offset, so the next sample
        // continues after them; bytes before start are dropped.
        System.arraycopy(sample, start + sampleSize, sample, 0, offset);
        size = offset;
    }

    private void grow(int length) {
        if (sample.length < size + length) {
            // Doubling the needed size keeps copies rare; size 200 plus a length of 100, for
            // example, grows a 256-byte array to 600.
            sample = Arrays.copyOf(sample, 2 * (size + length));
        }
    }
}
