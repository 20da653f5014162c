/*
 * Recreates a zzgs from a Parcel by walking field headers until the object end. Field id 2 becomes
 * the int status code, id 3 the string value, and any other id is skipped. Fields absent from the
 * parcel leave the code at 0 and the value null.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.wearable.internal.zzgs;

public final class ParcelableResultCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        String value = null;
        int end = SafeParcelReader.validateObjectHeader(parcel);
        int statusCode = 0;
        while (parcel.dataPosition() < end) {
            int header = SafeParcelReader.readHeader(parcel);
            switch (SafeParcelReader.getFieldId(header)) {
                case 2:
                    statusCode = SafeParcelReader.readInt(parcel, header);
                    break;
                case 3:
                    value = SafeParcelReader.createString(parcel, header);
                    break;
                default:
                    SafeParcelReader.skipUnknownField(parcel, header);
                    break;
            }
        }
        SafeParcelReader.ensureAtEnd(parcel, end);
        return new zzgs(statusCode, value);
    }

    @Override
    public final Object[] newArray(int size) {
        // The array's elements start out null; its size is the one the caller passes.
        return new zzgs[size];
    }
}
