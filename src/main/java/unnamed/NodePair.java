/*
 * Holds a weighted link between two graph nodes and records whether both ends are one object.
 */
package unnamed;

public final class NodePair {
    public final GraphNode from;
    public final boolean sameNode;
    public final GraphNode to;
    public final int weight;

    public NodePair(GraphNode from, GraphNode to, int weight) {
        this.from = from;
        this.to = to;
        this.weight = weight;
        this.sameNode = from == to;
    }
}
