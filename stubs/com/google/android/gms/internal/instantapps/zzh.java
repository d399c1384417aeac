// Stand-in for the play-services-instantapps internal class zzh, which no registry serves.
package com.google.android.gms.internal.instantapps;

import android.os.Parcel;
import android.os.Parcelable;

import app.parcel.IntArrayRecordCreator;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;

public final class zzh implements Parcelable {
  public static final Parcelable.Creator<zzh> CREATOR = new IntArrayRecordCreator();

  public final String string1;
  public final String string2;
  public final String[] strings;
  public final int[] ints;
  public final int intValue;
  public final byte[] bytes;
  public final boolean flag;

  public zzh(String string1, String string2, String[] strings, int[] ints, int intValue, byte[] bytes, boolean flag) {
    this.string1 = string1;
    this.string2 = string2;
    this.strings = strings;
    this.ints = ints;
    this.intValue = intValue;
    this.bytes = bytes;
    this.flag = flag;
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel parcel, int flags) {
    int start = SafeParcelWriter.beginObjectHeader(parcel);
    SafeParcelWriter.writeString(parcel, 2, string1, false);
    SafeParcelWriter.writeString(parcel, 4, string2, false);
    SafeParcelWriter.writeStringArray(parcel, 5, strings, false);
    SafeParcelWriter.writeInt(parcel, 6, intValue);
    SafeParcelWriter.writeByteArray(parcel, 7, bytes, false);
    SafeParcelWriter.writeIntArray(parcel, 8, ints, false);
    SafeParcelWriter.writeBoolean(parcel, 9, flag);
    SafeParcelWriter.finishObjectHeader(parcel, start);
  }
}
