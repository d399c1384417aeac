/*
 * Decodes a zzaq of six booleans and one string from a safe-parcel Parcel. It reads each tagged
 * field until the object's end, then passes the values to the constructor. The string sits at
 * field 2, between the first and second boolean.
 */
package app.parcel;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;
import com.google.android.gms.internal.instantapps.zzaq;

public final class FlagsRecordCreator implements Parcelable.Creator {
  @Override
  public final Object createFromParcel(Parcel parcel) {
    int end = SafeParcelReader.validateObjectHeader(parcel);
    // Each flag stays false when its field is absent, so an omitted field is read as false.
    boolean flag1 = false;
    boolean flag2 = false;
    boolean flag3 = false;
    boolean flag4 = false;
    boolean flag5 = false;
    boolean flag6 = false;
    String string = null;
    while (parcel.dataPosition() < end) {
      int header = SafeParcelReader.readHeader(parcel);
      switch (SafeParcelReader.getFieldId(header)) {
        case 1:
          flag1 = SafeParcelReader.readBoolean(parcel, header);
          break;
        case 2:
          string = SafeParcelReader.createString(parcel, header);
          break;
        case 3:
          flag2 = SafeParcelReader.readBoolean(parcel, header);
          break;
        case 4:
          flag3 = SafeParcelReader.readBoolean(parcel, header);
          break;
        case 5:
          flag4 = SafeParcelReader.readBoolean(parcel, header);
          break;
        case 6:
          flag5 = SafeParcelReader.readBoolean(parcel, header);
          break;
        case 7:
          flag6 = SafeParcelReader.readBoolean(parcel, header);
          break;
        default:
          SafeParcelReader.skipUnknownField(parcel, header);
          break;
      }
    }
    SafeParcelReader.ensureAtEnd(parcel, end);
    // Order matches field ids: 1, 2, then 3 to 7. For example, a Parcel with only field 4 set true
    // gives zzaq(false, null, false, true, false, false, false).
    return new zzaq(flag1, string, flag2, flag3, flag4, flag5, flag6);
  }

  @Override
  public final Object[] newArray(int i) {
    return new zzaq[i];
  }
}
