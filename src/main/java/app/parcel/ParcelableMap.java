/*
 * Parcelable wrapper that writes its public HashMap into a parcel; its CREATOR is a shared
 * ParcelCreator instance.
 */
package app.parcel;

import app.creators.ParcelCreator;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashMap;

public final class ParcelableMap implements Parcelable {
    @Override
    public final int describeContents() {
        return 0;
    }

    @Override
    public final void writeToParcel(Parcel out, int flags) {
        out.writeMap(this.map);
    }

    public static final Creator<ParcelableMap> CREATOR = new ParcelCreator(23);
    /**
     * Starts as null; toString calls through it, so toString throws until a map is assigned.
     */
    public HashMap map;

    @Override
    public final String toString() {
        return this.map.toString();
    }
}
