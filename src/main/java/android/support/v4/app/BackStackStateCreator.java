/*
 * Parcelable creator that rebuilds BackStackState objects from a Parcel and allocates typed arrays
 * of them when a Parcel reads an array.
 */
package android.support.v4.app;

import android.os.Parcel;
import android.os.Parcelable;

public final class BackStackStateCreator implements Parcelable.Creator<BackStackState> {

    @Override
    public BackStackState createFromParcel(Parcel in) {
        return new BackStackState(in);
    }

    @Override
    public BackStackState[] newArray(int size) {
        return new BackStackState[size];
    }
}
