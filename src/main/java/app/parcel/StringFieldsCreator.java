/*
 * Rebuilds a zzao of seven strings and one int from a safe-parcel Parcel. PackageInfoRecordCreator
 * reads lists of this type and IntentBundleCreator reads one nested at its field 9. Tagged fields
 * are read up to the object's end, and absent ones stay null or 0.
 */
package app.parcel;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;
import com.google.android.gms.internal.instantapps.zzao;

public final class StringFieldsCreator implements Parcelable.Creator {
  @Override
  public final Object createFromParcel(Parcel parcel) {
    int end = SafeParcelReader.validateObjectHeader(parcel);
    String string1 = null;
    String string2 = null;
    String string3 = null;
    String string4 = null;
    String string5 = null;
    String string6 = null;
    String string7 = null;
    int intValue = 0;
    while (parcel.dataPosition() < end) {
      int header = SafeParcelReader.readHeader(parcel);
      // Id 1 and any id above 9 are skipped.
      switch (SafeParcelReader.getFieldId(header)) {
        case 2:
          string1 = SafeParcelReader.createString(parcel, header);
          break;
        case 3:
          intValue = SafeParcelReader.readInt(parcel, header);
          break;
        case 4:
          string2 = SafeParcelReader.createString(parcel, header);
          break;
        case 5:
          string3 = SafeParcelReader.createString(parcel, header);
          break;
        case 6:
          string4 = SafeParcelReader.createString(parcel, header);
          break;
        case 7:
          string6 = SafeParcelReader.createString(parcel, header);
          break;
        case 8:
          string7 = SafeParcelReader.createString(parcel, header);
          break;
        case 9:
          string5 = SafeParcelReader.createString(parcel, header);
          break;
        default:
          SafeParcelReader.skipUnknownField(parcel, header);
          break;
      }
    }
    SafeParcelReader.ensureAtEnd(parcel, end);
    // Argument order is fields 2, 3, 4, 5, 6, 9, 7, 8, because field 9 is read into string5 and so
    // comes before fields 7 and 8. For example, a Parcel with only field 9 set to "x" gives
    // zzao(null, 0, null, null, null, "x", null, null).
    return new zzao(string1, intValue, string2, string3, string4, string5, string6, string7);
  }

  @Override
  public final Object[] newArray(int i) {
    return new zzao[i];
  }
}
