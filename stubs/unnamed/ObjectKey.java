// Stand-in for Glide's ObjectKey: a key equal to another wrapping an equal object.
package unnamed;

public final class ObjectKey implements Key {
    public final Object object;

    public ObjectKey(Object value) {
        this.object = value;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof ObjectKey && object.equals(((ObjectKey) o).object);
    }

    @Override
    public int hashCode() {
        return object.hashCode();
    }
}
