/*
 * Rebuilds a zzaj from a safe-parcel encoded Parcel. It reads tagged fields until the object's end
 * offset, then hands the collected int, String and Account array to the zzaj constructor.
 */
package app.parcel;

import android.accounts.Account;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;
import com.google.android.gms.internal.instantapps.zzaj;

public final class AccountArrayCreator implements Parcelable.Creator {
  @Override
  public final Object createFromParcel(Parcel parcel) {
    // Returns the offset where this object's fields end, and reading stops there so that any data
    // after it stays with the caller.
    int end = SafeParcelReader.validateObjectHeader(parcel);
    Account[] accounts = null;
    String string = null;
    int intValue = 0;
    while (parcel.dataPosition() < end) {
      int header = SafeParcelReader.readHeader(parcel);
      switch (SafeParcelReader.getFieldId(header)) {
        case 2:
          intValue = SafeParcelReader.readInt(parcel, header);
          break;
        case 3:
          string = SafeParcelReader.createString(parcel, header);
          break;
        case 4:
          accounts = SafeParcelReader.createTypedArray(parcel, header, Account.CREATOR);
          break;
        // Unknown ids are skipped by their encoded length, so extra fields from a writer don't
        // break reading.
        default:
          SafeParcelReader.skipUnknownField(parcel, header);
          break;
      }
    }
    // Throws if the last field read ran past the declared end.
    SafeParcelReader.ensureAtEnd(parcel, end);
    return new zzaj(intValue, string, accounts);
  }

  @Override
  public final Object[] newArray(int i) {
    // Parcelable.Creator needs this; it returns an array of the given size with every slot null.
    return new zzaj[i];
  }
}
