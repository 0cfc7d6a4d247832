// Stand-in for Glide's Resource: a decoded or transcoded value.
package unnamed;

public interface uf0 {
    Object get();
}
