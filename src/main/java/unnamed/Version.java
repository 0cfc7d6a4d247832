/*
 * Immutable major.minor.patch version that can be compared, hashed, printed and sent through a
 * Parcel; the parcel constructor reads the three ints in the same major, minor, patch order that
 * writeToParcel writes them.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

public final class Version implements Comparable, Parcelable {
    public static final Parcelable.Creator<Version> CREATOR;
    public final int patch;
    public final int major;
    public final int minor;

    static {
        CREATOR = new ParcelCreator(14);
    }

    public Version(Parcel parcel) {
        this.major = parcel.readInt();
        this.minor = parcel.readInt();
        this.patch = parcel.readInt();
    }

    @Override
    public final int compareTo(Object o) {
        Version other = (Version) o;
        // Compares major, then minor, then patch, and returns the first nonzero difference.
        // Example: 1.4.0 against 1.2.9 gives 0 for major, then 4 - 2 = 2, so the result is
        // positive.
        int result = this.major - other.major;
        if (result == 0) {
            result = this.minor - other.minor;
            if (result == 0) {
                result = this.patch - other.patch;
            }
        }
        return result;
    }

    @Override
    public final int describeContents() {
        return 0;
    }

    @Override
    public final boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o != null) {
            Class c = o.getClass();
            if (Version.class == c) {
                Version other = (Version) o;
                if (this.major == other.major && this.minor == other.minor && this.patch == other.patch) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public final int hashCode() {
        // Example: 1.2.3 hashes to (31 + 2) * 31 + 3 = 1026.
        return (this.major * 31 + this.minor) * 31 + this.patch;
    }

    @Override
    public final String toString() {
        return this.major + "." + this.minor + "." + this.patch;
    }

    @Override
    public final void writeToParcel(Parcel parcel, int flags) {
        parcel.writeInt(this.major);
        parcel.writeInt(this.minor);
        parcel.writeInt(this.patch);
    }

    /**
     * The no-argument form yields -1.-1.-1, which compareTo orders below any version with a
     * non-negative major.
     */
    public Version() {
        this.major = -1;
        this.minor = -1;
        this.patch = -1;
    }
}
