package unnamed;

/**
 * Base of BaseCodec; nothing in the app reaches a member of it.
 */
public abstract class vr0 {
}
