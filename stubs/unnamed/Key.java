// Stand-in for Glide's Key: identifies a resource or a request's signature by equals and hashCode.
package unnamed;

public interface Key {
}
