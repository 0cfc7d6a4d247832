// Stand-in for Glide's AndroidResourceSignature: the night-mode bits together with the app version key.
package unnamed;

public final class x1 implements ax {
    public final int a;
    public final ax b;

    public x1(int nightMode, ax versionKey) {
        this.a = nightMode;
        this.b = versionKey;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof x1 && a == ((x1) o).a && b.equals(((x1) o).b);
    }

    @Override
    public int hashCode() {
        return b.hashCode() * 31 + a;
    }
}
