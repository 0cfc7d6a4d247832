package unnamed;

import java.nio.ByteBuffer;
import java.nio.ShortBuffer;

/**
 * The chain's last processor, for speed (c) and pitch (d): b is the pending output sample rate
 * (-1 for the input's), e to h the pending input, pending output, input and output formats, k and
 * m the input and output buffers, l k as shorts.
 */
public final class ek0 implements i4 {
    public int b;
    public float c;
    public float d;
    public g4 e;
    public g4 f;
    public g4 g;
    public g4 h;
    public ByteBuffer k;
    public ShortBuffer l;
    public ByteBuffer m;
}
