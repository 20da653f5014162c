// Stand-in for Google Play services' wearable result parcelable: a status code (safe-parcel field 2)
// and a string (field 3), as ParcelableResultCreator reads them.
package com.google.android.gms.wearable.internal;

public final class zzgs {
    public final int statusCode;
    public final String value;

    public zzgs(int statusCode, String value) {
        this.statusCode = statusCode;
        this.value = value;
    }
}
