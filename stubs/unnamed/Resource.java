// Stand-in for Glide's Resource: a decoded or transcoded value.
package unnamed;

public interface Resource {
    Object get();
}
