/*
 * Reads a safe-parcel encoded zzn. Fields 2 to 6 become two ints, a long, one Account and an
 * Account array, and any field that wasn't sent keeps its default of 0 or null for the constructor
 * call.
 */
package app.parcel;

import android.accounts.Account;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;
import com.google.android.gms.internal.instantapps.zzn;

public final class AccountInfoCreator implements Parcelable.Creator {
  @Override
  public final Object createFromParcel(Parcel parcel) {
    int end = SafeParcelReader.validateObjectHeader(parcel);
    int intValue1 = 0;
    long longValue = 0;
    Account account = null;
    Account[] accounts = null;
    // Starts at 0 because intValue1 is still 0 at this point; it is a separate slot that field 4
    // fills.
    int intValue2 = intValue1;
    while (parcel.dataPosition() < end) {
      int header = SafeParcelReader.readHeader(parcel);
      int fieldId = SafeParcelReader.getFieldId(header);
      if (fieldId == 2) {
        intValue1 = SafeParcelReader.readInt(parcel, header);
      } else if (fieldId == 3) {
        longValue = SafeParcelReader.readLong(parcel, header);
      } else if (fieldId == 4) {
        intValue2 = SafeParcelReader.readInt(parcel, header);
      } else if (fieldId == 5) {
        account = SafeParcelReader.createParcelable(parcel, header, Account.CREATOR);
      } else if (fieldId != 6) {
        SafeParcelReader.skipUnknownField(parcel, header);
      } else {
        accounts = SafeParcelReader.createTypedArray(parcel, header, Account.CREATOR);
      }
    }
    SafeParcelReader.ensureAtEnd(parcel, end);
    // If an id repeats, the last value read is the one passed here.
    return new zzn(intValue1, longValue, intValue2, account, accounts);
  }

  @Override
  public final Object[] newArray(int i) {
    return new zzn[i];
  }
}
