/*
 * Rebuilds a zzas from a safe-parcel Parcel; PackageInfoRecordCreator reads lists of this type at
 * its field 11. Fields 1 to 6 map to three strings, an int, a long and a byte array, and absent
 * fields stay null or 0.
 */
package app.parcel;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;
import com.google.android.gms.internal.instantapps.zzas;

public final class ByteArrayRecordCreator implements Parcelable.Creator {
  @Override
  public final Object createFromParcel(Parcel parcel) {
    int end = SafeParcelReader.validateObjectHeader(parcel);
    long longValue = 0;
    byte[] bytes = null;
    String string1 = null;
    String string2 = null;
    String string3 = null;
    int intValue = 0;
    while (parcel.dataPosition() < end) {
      int header = SafeParcelReader.readHeader(parcel);
      // Field 1 is read here as a String, unlike most creators in this package, where id 1 is
      // skipped.
      switch (SafeParcelReader.getFieldId(header)) {
        case 1:
          string1 = SafeParcelReader.createString(parcel, header);
          break;
        case 2:
          intValue = SafeParcelReader.readInt(parcel, header);
          break;
        case 3:
          string2 = SafeParcelReader.createString(parcel, header);
          break;
        case 4:
          string3 = SafeParcelReader.createString(parcel, header);
          break;
        case 5:
          longValue = SafeParcelReader.readLong(parcel, header);
          break;
        case 6:
          bytes = SafeParcelReader.createByteArray(parcel, header);
          break;
        default:
          SafeParcelReader.skipUnknownField(parcel, header);
          break;
      }
    }
    SafeParcelReader.ensureAtEnd(parcel, end);
    // Arguments follow field-id order 1 to 6, so the switch and this call line up case for case.
    return new zzas(string1, intValue, string2, string3, longValue, bytes);
  }

  @Override
  public final Object[] newArray(int i) {
    return new zzas[i];
  }
}
