// Stand-in for Glide's ObjectKey: a key equal to another wrapping an equal object.
package unnamed;

public final class z70 implements ax {
    public final Object a;

    public z70(Object value) {
        this.a = value;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof z70 && a.equals(((z70) o).a);
    }

    @Override
    public int hashCode() {
        return a.hashCode();
    }
}
