// Stand-in for the play-services-instantapps internal class zzas, which no registry serves.
package com.google.android.gms.internal.instantapps;

import android.os.Parcel;
import android.os.Parcelable;

import app.parcel.ByteArrayRecordCreator;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;

public final class zzas implements Parcelable {
  public static final Parcelable.Creator<zzas> CREATOR = new ByteArrayRecordCreator();

  public final String string1;
  public final int intValue;
  public final String string2;
  public final String string3;
  public final long longValue;
  public final byte[] bytes;

  public zzas(String string1, int intValue, String string2, String string3, long longValue, byte[] bytes) {
    this.string1 = string1;
    this.intValue = intValue;
    this.string2 = string2;
    this.string3 = string3;
    this.longValue = longValue;
    this.bytes = bytes;
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel parcel, int flags) {
    int start = SafeParcelWriter.beginObjectHeader(parcel);
    SafeParcelWriter.writeString(parcel, 1, string1, false);
    SafeParcelWriter.writeInt(parcel, 2, intValue);
    SafeParcelWriter.writeString(parcel, 3, string2, false);
    SafeParcelWriter.writeString(parcel, 4, string3, false);
    SafeParcelWriter.writeLong(parcel, 5, longValue);
    SafeParcelWriter.writeByteArray(parcel, 6, bytes, false);
    SafeParcelWriter.finishObjectHeader(parcel, start);
  }
}
