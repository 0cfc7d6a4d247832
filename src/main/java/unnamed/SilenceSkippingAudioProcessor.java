package unnamed;

/** The chain's silence-skipping processor, second to last. */
public final class SilenceSkippingAudioProcessor implements AudioProcessor {
}
