/*
 * Receives one track's parsed stream: its format, sample bytes copied from a PacketBuffer or read
 * from a ByteSource, and per-sample time, flags, size and encryption data.
 */
package unnamed;

public interface TrackOutput {
    void appendData(int length, PacketBuffer data);

    void appendSampleData(PacketBuffer data, int length, int offset);

    void outputSampleMetadata(long timeUs, int flags, int size, int offset, EncryptionData cryptoData);

    int readSampleFrom(ByteSource input, int length, boolean allowEndOfInput);

    int readSampleStream(ByteSource input, int length, boolean allowEndOfInput);

    void setFormat(TrackFormat format);
}
