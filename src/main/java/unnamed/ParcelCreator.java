package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcel creator of the library's parcelables; kind 14 reads a Version.
 */
public final class ParcelCreator implements Parcelable.Creator<Version> {
    public final int kind;

    public ParcelCreator(int kind) {
        this.kind = kind;
    }

    @Override
    public Version createFromParcel(Parcel parcel) {
        return new Version(parcel);
    }

    @Override
    public Version[] newArray(int size) {
        return new Version[size];
    }
}
