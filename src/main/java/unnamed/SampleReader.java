package unnamed;

/** Parses one subtitle sample into the cue data that the transcoded track carries. */
public interface SampleReader {
    byte[] read(byte[] data, int offset, int length);
}
