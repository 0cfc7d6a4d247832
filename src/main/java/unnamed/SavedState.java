/*
 * Base class for saved view state that wraps the parent's state and writes it first into the
 * parcel. EMPTY_STATE stands in for "no parent state". A null parent state is rejected, and the
 * parcel constructor maps a null read to EMPTY_STATE.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

public abstract class SavedState implements Parcelable {
    public static final Parcelable.Creator<SavedState> CREATOR = new SavedStateCreator(0);
    public static final EmptyState EMPTY_STATE = new EmptyState();

    public final Parcelable superState;

    public SavedState(Parcelable parcelable) {
        if (parcelable == null) {
            AppLog.error("superState must not be null");
            // Throwing null raises a NullPointerException after the message is logged.
            throw null;
        }
        // Passing EMPTY_STATE stores null, so subclasses built with the sentinel write no parent
        // state.
        this.superState = parcelable == EMPTY_STATE ? null : parcelable;
    }

    public SavedState() {
        this.superState = null;
    }

    public SavedState(Parcel parcel, ClassLoader classLoader) {
        Parcelable readParcelable = parcel.readParcelable(classLoader);
        this.superState = readParcelable == null ? EMPTY_STATE : readParcelable;
    }

    @Override
    public final int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeParcelable(this.superState, flags);
    }
}
