package unnamed;

/** The chain's silence-skipping processor, second to last. */
public final class aj0 implements i4 {
}
