/*
 * Decodes a zzf from a safe-parcel Parcel, gathering two strings, three typed lists, an int, two
 * byte arrays and a PackageInfo. The lists are rebuilt element by element with the CREATORs of
 * zzao, zzh and zzas, the types that StringFieldsCreator, IntArrayRecordCreator and
 * ByteArrayRecordCreator produce. IntentBundleCreator in turn reads a zzf nested at its field 8.
 */
package app.parcel;

import android.content.pm.PackageInfo;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;
import com.google.android.gms.internal.instantapps.zzao;
import com.google.android.gms.internal.instantapps.zzas;
import com.google.android.gms.internal.instantapps.zzf;
import com.google.android.gms.internal.instantapps.zzh;

import java.util.ArrayList;

public final class PackageInfoRecordCreator implements Parcelable.Creator {
  @Override
  public final Object createFromParcel(Parcel parcel) {
    int end = SafeParcelReader.validateObjectHeader(parcel);
    String string1 = null;
    String string2 = null;
    ArrayList<zzao> stringFieldsList = null;
    ArrayList<zzh> intArrayRecordList = null;
    ArrayList<zzas> byteArrayRecordList = null;
    PackageInfo packageInfo = null;
    byte[] bytes1 = null;
    byte[] bytes2 = null;
    int intValue = 0;
    while (parcel.dataPosition() < end) {
      int header = SafeParcelReader.readHeader(parcel);
      switch (SafeParcelReader.getFieldId(header)) {
        case 2:
          string1 = SafeParcelReader.createString(parcel, header);
          break;
        case 3:
          string2 = SafeParcelReader.createString(parcel, header);
          break;
        case 5:
          // Reads this field's elements into an ArrayList, each one through the given CREATOR.
          stringFieldsList = SafeParcelReader.createTypedList(parcel, header, zzao.CREATOR);
          break;
        case 6:
          intArrayRecordList = SafeParcelReader.createTypedList(parcel, header, zzh.CREATOR);
          break;
        case 7:
          intValue = SafeParcelReader.readInt(parcel, header);
          break;
        case 8:
          bytes1 = SafeParcelReader.createByteArray(parcel, header);
          break;
        case 9:
          packageInfo = SafeParcelReader.createParcelable(parcel, header, PackageInfo.CREATOR);
          break;
        case 11:
          byteArrayRecordList = SafeParcelReader.createTypedList(parcel, header, zzas.CREATOR);
          break;
        case 12:
          bytes2 = SafeParcelReader.createByteArray(parcel, header);
          break;
        // Ids 1, 4 and 10, and any id above 12, are skipped.
        default:
          SafeParcelReader.skipUnknownField(parcel, header);
          break;
      }
    }
    SafeParcelReader.ensureAtEnd(parcel, end);
    // Arguments run fields 2, 3, 5, 6, 11, 7, 8, 9, 12, so the list from field 11 joins the other
    // lists before the int.
    return new zzf(string1, string2, stringFieldsList, intArrayRecordList, byteArrayRecordList, intValue, bytes1, packageInfo, bytes2);
  }

  @Override
  public final Object[] newArray(int i) {
    return new zzf[i];
  }
}
