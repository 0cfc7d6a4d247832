/*
 * Declares an abstract subtype of vr0 that adds no members of its own.
 */
package unnamed;

public abstract class BaseCodec extends vr0 {
}
