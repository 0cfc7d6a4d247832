package unnamed;

/**
 * A node that NodePair links by reference.
 */
public final class GraphNode {
}
