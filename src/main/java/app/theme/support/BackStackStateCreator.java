package app.theme.support;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.v4.app.BackStackState;

/**
 * Parcelable creator that rebuilds BackStackState objects from a Parcel.
 */
public final class BackStackStateCreator implements Parcelable.Creator<BackStackState> {

    @Override
    public BackStackState createFromParcel(Parcel in) {
        return new BackStackState(in);
    }

    @Override
    public BackStackState[] newArray(int size) {
        // The array holds nulls until the caller fills it.
        return new BackStackState[size];
    }
}
