/*
 * Rebuilds a zzk holding two strings from fields 2 and 3 of a safe-parcel Parcel;
 * BitmapTeleportRecordCreator reads the same type nested at its field 8.
 */
package app.parcel;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;
import com.google.android.gms.internal.instantapps.zzk;

public final class NamePairCreator implements Parcelable.Creator {
  @Override
  public final Object createFromParcel(Parcel parcel) {
    int end = SafeParcelReader.validateObjectHeader(parcel);
    String string1 = null;
    String string2 = null;
    while (parcel.dataPosition() < end) {
      int header = SafeParcelReader.readHeader(parcel);
      int fieldId = SafeParcelReader.getFieldId(header);
      if (fieldId == 2) {
        string1 = SafeParcelReader.createString(parcel, header);
      } else if (fieldId != 3) {
        SafeParcelReader.skipUnknownField(parcel, header);
      } else {
        string2 = SafeParcelReader.createString(parcel, header);
      }
    }
    SafeParcelReader.ensureAtEnd(parcel, end);
    // A field that was absent leaves its string null.
    return new zzk(string1, string2);
  }

  @Override
  public final Object[] newArray(int i) {
    return new zzk[i];
  }
}
