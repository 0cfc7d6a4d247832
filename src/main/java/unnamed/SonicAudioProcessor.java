package unnamed;

import java.nio.ByteBuffer;
import java.nio.ShortBuffer;

/**
 * The chain's last processor, for speed and pitch: pendingOutputSampleRate is -1 for the input's,
 * buffer and outputBuffer are the input and output buffers, shortBuffer the buffer as shorts.
 */
public final class SonicAudioProcessor implements AudioProcessor {
    public int pendingOutputSampleRate;
    public float speed;
    public float pitch;
    public AudioFormat pendingInputAudioFormat;
    public AudioFormat pendingOutputAudioFormat;
    public AudioFormat inputAudioFormat;
    public AudioFormat outputAudioFormat;
    public ByteBuffer buffer;
    public ShortBuffer shortBuffer;
    public ByteBuffer outputBuffer;
}
