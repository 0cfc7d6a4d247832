// Stand-in for Glide's AndroidResourceSignature: the night-mode bits together with the app version key.
package unnamed;

public final class AndroidResourceSignature implements Key {
    public final int nightMode;
    public final Key applicationVersion;

    public AndroidResourceSignature(int nightMode, Key versionKey) {
        this.nightMode = nightMode;
        this.applicationVersion = versionKey;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof AndroidResourceSignature && nightMode == ((AndroidResourceSignature) o).nightMode && applicationVersion.equals(((AndroidResourceSignature) o).applicationVersion);
    }

    @Override
    public int hashCode() {
        return applicationVersion.hashCode() * 31 + nightMode;
    }
}
