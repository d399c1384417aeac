/*
 * Decodes a zzt from a safe-parcel Parcel. The outer switch handles fields 2 to 6; every other id
 * goes to a second switch on the same header, which reads ids 8 to 17 and skips the rest. Nested
 * values are rebuilt through their own CREATORs: two Intents, a zzf (the type
 * PackageInfoRecordCreator builds), a zzao (the type StringFieldsCreator builds) and a Bundle.
 * After the end check, fifteen values go to the zzt constructor.
 */
package app.parcel;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;
import com.google.android.gms.internal.instantapps.zzao;
import com.google.android.gms.internal.instantapps.zzf;
import com.google.android.gms.internal.instantapps.zzt;

public final class IntentBundleCreator implements Parcelable.Creator {
  @Override
  public final Object createFromParcel(Parcel parcel) {
    int end = SafeParcelReader.validateObjectHeader(parcel);
    // Any field not present in the Parcel stays at 0, null or false here.
    int intValue1 = 0;
    byte[] bytes1 = null;
    byte[] bytes2 = null;
    String string1 = null;
    String string2 = null;
    int intValue2 = 0;
    zzao stringFields = null;
    zzf packageInfoRecord = null;
    Intent intent = null;
    Intent intent2 = null;
    String string3 = null;
    Bundle bundle = null;
    boolean flag1 = false;
    boolean flag2 = false;
    int intValue3 = 0;
    while (parcel.dataPosition() < end) {
      int header = SafeParcelReader.readHeader(parcel);
      switch (SafeParcelReader.getFieldId(header)) {
        case 2:
          intValue1 = SafeParcelReader.readInt(parcel, header);
          break;
        case 3:
          string3 = SafeParcelReader.createString(parcel, header);
          break;
        case 4:
          flag1 = SafeParcelReader.readBoolean(parcel, header);
          break;
        case 5:
          intent = SafeParcelReader.createParcelable(parcel, header, Intent.CREATOR);
          break;
        case 6:
          intent2 = SafeParcelReader.createParcelable(parcel, header, Intent.CREATOR);
          break;
        default:
          // The header was already consumed, so the inner switch reuses it instead of reading
          // again; ids 1 and 7 land in its default and are skipped.
          switch (SafeParcelReader.getFieldId(header)) {
            case 8:
              packageInfoRecord = SafeParcelReader.createParcelable(parcel, header, zzf.CREATOR);
              break;
            case 9:
              stringFields = SafeParcelReader.createParcelable(parcel, header, zzao.CREATOR);
              break;
            case 10:
              flag2 = SafeParcelReader.readBoolean(parcel, header);
              break;
            case 11:
              bytes1 = SafeParcelReader.createByteArray(parcel, header);
              break;
            case 12:
              string1 = SafeParcelReader.createString(parcel, header);
              break;
            case 13:
              intValue2 = SafeParcelReader.readInt(parcel, header);
              break;
            case 14:
              string2 = SafeParcelReader.createString(parcel, header);
              break;
            case 15:
              bundle = SafeParcelReader.createBundle(parcel, header);
              break;
            case 16:
              intValue3 = SafeParcelReader.readInt(parcel, header);
              break;
            case 17:
              bytes2 = SafeParcelReader.createByteArray(parcel, header);
              break;
            default:
              SafeParcelReader.skipUnknownField(parcel, header);
              break;
          }
      }
    }
    SafeParcelReader.ensureAtEnd(parcel, end);
    // Argument order is fields 2, 3, 4, 5, 6, 8, 9, 10, 11, 12, 13, 16, 14, 17, 15: field 16 comes
    // before 14, and the Bundle from field 15 is last.
    return new zzt(intValue1, string3, flag1, intent, intent2, packageInfoRecord, stringFields, flag2, bytes1, string1, intValue2, intValue3, string2, bytes2, bundle);
  }

  @Override
  public final Object[] newArray(int i) {
    return new zzt[i];
  }
}
