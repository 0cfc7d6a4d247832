// Stand-in for the engine's job pool type (MediaTrackHolder's mode 7 holds one).
package unnamed;

public interface EngineJobPool {
}
