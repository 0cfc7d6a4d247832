package unnamed;

/** Picks the reader of an elementary stream type from a program map, or null to skip the stream. */
public final class TsReaderFactory {
    public SectionReader createReader(int streamType) {
        switch (streamType) {
            case 0x01:
            case 0x02:
                return new PesReader(new MpegVideoReader());
            case 0x86:
                return new SectionPayloadReader(new MediaTrackHolder(14, "application/x-scte35"));
            default:
                return null;
        }
    }
}
