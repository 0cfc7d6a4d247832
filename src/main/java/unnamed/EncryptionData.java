package unnamed;

/** How a sample is encrypted; the extractors here write clear samples only (null). */
public final class EncryptionData {
}
