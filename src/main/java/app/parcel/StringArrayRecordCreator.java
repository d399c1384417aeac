/*
 * Reads a zzam of four string arrays from fields 1 to 4 of a safe-parcel Parcel, skipping other
 * ids, and builds it once the end check passes.
 */
package app.parcel;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;
import com.google.android.gms.internal.instantapps.zzam;

public final class StringArrayRecordCreator implements Parcelable.Creator {
  @Override
  public final Object createFromParcel(Parcel parcel) {
    int end = SafeParcelReader.validateObjectHeader(parcel);
    String[] strings1 = null;
    String[] strings2 = null;
    String[] strings3 = null;
    String[] strings4 = null;
    while (parcel.dataPosition() < end) {
      int header = SafeParcelReader.readHeader(parcel);
      int fieldId = SafeParcelReader.getFieldId(header);
      if (fieldId == 1) {
        strings1 = SafeParcelReader.createStringArray(parcel, header);
      } else if (fieldId == 2) {
        strings2 = SafeParcelReader.createStringArray(parcel, header);
      } else if (fieldId == 3) {
        // Field 3 fills strings4 and field 4 fills strings3, so in the constructor call field 4 is
        // the third argument and field 3 the fourth.
        strings4 = SafeParcelReader.createStringArray(parcel, header);
      } else if (fieldId != 4) {
        // Any id outside 1 to 4 is skipped, because id 4 alone reaches the else branch.
        SafeParcelReader.skipUnknownField(parcel, header);
      } else {
        strings3 = SafeParcelReader.createStringArray(parcel, header);
      }
    }
    SafeParcelReader.ensureAtEnd(parcel, end);
    return new zzam(strings1, strings2, strings3, strings4);
  }

  @Override
  public final Object[] newArray(int i) {
    return new zzam[i];
  }
}
