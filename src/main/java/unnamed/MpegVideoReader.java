package unnamed;

import java.util.Arrays;

/**
 * MPEG-1/2 video reader: the first sequence header gives the track's format, and each picture,
 * with the headers before it, is one sample, a key frame when a sequence or GOP header opens it.
 * A picture takes its PES packet's time, or the previous picture's plus one frame.
 */
public final class MpegVideoReader {
    private static final double[] FRAME_RATES = {24000 / 1001.0, 24, 25, 30000 / 1001.0, 30, 50, 60000 / 1001.0, 60};
    public TrackOutput output;
    public String formatId;
    public boolean hasFormat;
    public boolean picture;
    public boolean key;
    /** The bytes of the sample being read. */
    public byte[] unit = new byte[4096];
    public int length;
    public int scanned;
    public long pesTimeUs = -9223372036854775807L;
    public long sampleTimeUs = -9223372036854775807L;
    public long frameUs;

    public void createTracks(ExtractorSink sink, TrackIdGenerator ids) {
        ids.generateNewId();
        ids.checkInitialized();
        formatId = ids.formatId;
        output = sink.track(ids.trackId, 2);
    }

    public void seek() {
        length = 0;
        scanned = 0;
        picture = false;
        key = false;
        pesTimeUs = -9223372036854775807L;
    }

    public void packetStarted(long timeUs) {
        pesTimeUs = timeUs;
    }

    public void consume(PacketBuffer data) {
        int count = data.bytesLeft();
        if (unit.length < length + count) {
            unit = Arrays.copyOf(unit, 2 * (length + count));
        }
        data.readBytes(unit, length, count);
        length += count;
        int i = scanned;
        for (; i + 3 < length; i++) {
            if (unit[i] != 0 || unit[i + 1] != 0 || unit[i + 2] != 1) {
                continue;
            }
            int code = unit[i + 3] & 0xFF;
            // The sequence header's sizes and frame rate take the next 4 bytes.
            if (code == 0xB3 && !hasFormat && i + 8 > length) {
                break;
            }
            if ((code == 0 || code == 0xB3) && picture) {
                outputSample(i);
                i = 0;
            }
            if (code == 0xB3) {
                key = true;
                if (!hasFormat) {
                    setFormat(i + 4);
                }
            } else if (code == 0xB8) {
                key = true;
            } else if (code == 0) {
                picture = true;
                sampleTimeUs = pesTimeUs != -9223372036854775807L ? pesTimeUs
                        : sampleTimeUs == -9223372036854775807L ? sampleTimeUs : sampleTimeUs + frameUs;
                pesTimeUs = -9223372036854775807L;
            }
        }
        scanned = i;
    }

    public void packetFinished(boolean endOfInput) {
        if (endOfInput && picture) {
            outputSample(length);
        }
    }

    private void setFormat(int p) {
        TrackFormatBuilder builder = new TrackFormatBuilder();
        builder.id = formatId;
        builder.sampleMimeType = "video/mpeg2";
        builder.width = (unit[p] & 0xFF) << 4 | (unit[p + 1] & 0xFF) >> 4;
        builder.height = (unit[p + 1] & 0x0F) << 8 | unit[p + 2] & 0xFF;
        int rate = unit[p + 3] & 0x0F;
        if (rate >= 1 && rate <= 8) {
            builder.frameRate = (float) FRAME_RATES[rate - 1];
            frameUs = (long) (1000000 / FRAME_RATES[rate - 1]);
        }
        output.setFormat(new TrackFormat(builder));
        hasFormat = true;
    }

    /** Writes the first end bytes as a sample, once the format is known, and keeps the rest. */
    private void outputSample(int end) {
        if (hasFormat) {
            output.appendData(end, new PacketBuffer(unit, end));
            output.outputSampleMetadata(sampleTimeUs, key ? 1 : 0, end, 0, null);
        }
        System.arraycopy(unit, end, unit, 0, length - end);
        length -= end;
        picture = false;
        key = false;
    }
}
