package unnamed;

/**
 * Walks the media chunks ahead of one track; handed to a track selection's evaluate.
 */
public interface ChunkIterator {
}
