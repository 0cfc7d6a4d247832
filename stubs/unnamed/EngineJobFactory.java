// Stand-in for the engine's job factory type (MediaTrackHolder's mode 7 holds one).
package unnamed;

public interface EngineJobFactory {
}
