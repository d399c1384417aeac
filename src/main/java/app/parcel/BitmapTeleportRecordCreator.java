/*
 * Decodes a zzav from a safe-parcel Parcel by walking tagged fields up to the object's end. Field
 * 2 carries a BitmapTeleporter, fields 3 to 6 hold strings, field 7 a string list and field 8 a
 * nested zzk, the same type NamePairCreator builds. The collected values go to the zzav
 * constructor in field-id order.
 */
package app.parcel;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.data.BitmapTeleporter;
import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;
import com.google.android.gms.internal.instantapps.zzav;
import com.google.android.gms.internal.instantapps.zzk;

import java.util.ArrayList;

public final class BitmapTeleportRecordCreator implements Parcelable.Creator {
  @Override
  public final Object createFromParcel(Parcel parcel) {
    int end = SafeParcelReader.validateObjectHeader(parcel);
    String string1 = null;
    String string2 = null;
    String string3 = null;
    String string4 = null;
    ArrayList<String> stringList = null;
    zzk namePair = null;
    BitmapTeleporter bitmapTeleporter = null;
    while (parcel.dataPosition() < end) {
      int header = SafeParcelReader.readHeader(parcel);
      switch (SafeParcelReader.getFieldId(header)) {
        case 2:
          // Rebuilt through the nested type's own CREATOR, which reads its own header inside this
          // field's bytes.
          bitmapTeleporter = SafeParcelReader.createParcelable(parcel, header, BitmapTeleporter.CREATOR);
          break;
        case 3:
          string1 = SafeParcelReader.createString(parcel, header);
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
          stringList = SafeParcelReader.createStringList(parcel, header);
          break;
        case 8:
          namePair = SafeParcelReader.createParcelable(parcel, header, zzk.CREATOR);
          break;
        // Id 1 and any id above 8 are passed over by length.
        default:
          SafeParcelReader.skipUnknownField(parcel, header);
          break;
      }
    }
    // A nested read that consumed too many bytes makes this throw rather than return a partial
    // object.
    SafeParcelReader.ensureAtEnd(parcel, end);
    return new zzav(bitmapTeleporter, string1, string2, string3, string4, stringList, namePair);
  }

  @Override
  public final Object[] newArray(int i) {
    return new zzav[i];
  }
}
