package unnamed;

/** Reassembles PSI sections from TS packet payloads and hands each to a SectionConsumer, its CRC cut off. */
public final class SectionPayloadReader implements SectionReader {
    public final SectionConsumer reader;
    /** A section is at most 4095 bytes after its 3-byte header. */
    public final PacketBuffer section = new PacketBuffer(new byte[4098], 0);
    public int bytesRead;
    public int total;
    public boolean waiting = true;

    public SectionPayloadReader(SectionConsumer reader) {
        this.reader = reader;
    }

    @Override
    public void init(TimestampMapper timestamps, ExtractorSink output, TrackIdGenerator ids) {
        reader.init(timestamps, output, ids);
        waiting = true;
    }

    @Override
    public void reset() {
        waiting = true;
    }

    @Override
    public void consume(int flags, PacketBuffer data) {
        int start = -1;
        if ((flags & 1) != 0) {
            int pointer = data.readUnsignedByte();
            start = data.position + pointer;
        }
        if (waiting) {
            if (start < 0) {
                return;
            }
            waiting = false;
            data.setPosition(start);
            bytesRead = 0;
        }
        byte[] bytes = section.data;
        while (data.bytesLeft() > 0) {
            // 0xFF in place of a table id is stuffing up to the packet's end.
            if (bytesRead == 0 && (data.data[data.position] & 0xFF) == 0xFF) {
                waiting = true;
                return;
            }
            int count = Math.min(data.bytesLeft(), (bytesRead < 3 ? 3 : total) - bytesRead);
            data.readBytes(bytes, bytesRead, count);
            bytesRead += count;
            if (bytesRead == 3) {
                total = ((bytes[1] & 0x0F) << 8 | bytes[2] & 0xFF) + 3;
            } else if (bytesRead == total) {
                boolean hasCrc = (bytes[1] & 0x80) != 0;
                section.reset(bytes, hasCrc ? total - 4 : total);
                bytesRead = 0;
                reader.consume(section);
            }
        }
    }
}
