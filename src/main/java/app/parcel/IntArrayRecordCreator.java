/*
 * Reads a zzh from a safe-parcel Parcel; PackageInfoRecordCreator collects lists of this type at
 * its field 6. Tagged fields up to the object's end fill two strings, a string array, an int, a
 * byte array, an int array and a boolean.
 */
package app.parcel;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;
import com.google.android.gms.internal.instantapps.zzh;

public final class IntArrayRecordCreator implements Parcelable.Creator {
  @Override
  public final Object createFromParcel(Parcel parcel) {
    int end = SafeParcelReader.validateObjectHeader(parcel);
    byte[] bytes = null;
    int[] ints = null;
    String[] strings = null;
    String string1 = null;
    String string2 = null;
    int intValue = 0;
    boolean flag = false;
    while (parcel.dataPosition() < end) {
      int header = SafeParcelReader.readHeader(parcel);
      // Ids 1 and 3 are not read; they fall to default together with any id above 9.
      switch (SafeParcelReader.getFieldId(header)) {
        case 2:
          string1 = SafeParcelReader.createString(parcel, header);
          break;
        case 4:
          string2 = SafeParcelReader.createString(parcel, header);
          break;
        case 5:
          strings = SafeParcelReader.createStringArray(parcel, header);
          break;
        case 6:
          intValue = SafeParcelReader.readInt(parcel, header);
          break;
        case 7:
          bytes = SafeParcelReader.createByteArray(parcel, header);
          break;
        case 8:
          ints = SafeParcelReader.createIntArray(parcel, header);
          break;
        case 9:
          flag = SafeParcelReader.readBoolean(parcel, header);
          break;
        default:
          SafeParcelReader.skipUnknownField(parcel, header);
          break;
      }
    }
    SafeParcelReader.ensureAtEnd(parcel, end);
    // Constructor order differs from field order: it runs fields 2, 4, 5, 8, 6, 7, 9, so the int
    // array from field 8 comes before the int from field 6.
    return new zzh(string1, string2, strings, ints, intValue, bytes, flag);
  }

  @Override
  public final Object[] newArray(int i) {
    return new zzh[i];
  }
}
