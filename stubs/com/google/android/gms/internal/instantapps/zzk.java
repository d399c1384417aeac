// Stand-in for the play-services-instantapps internal class zzk, which no registry serves.
package com.google.android.gms.internal.instantapps;

import android.os.Parcel;
import android.os.Parcelable;

import app.parcel.NamePairCreator;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;

public final class zzk implements Parcelable {
  public static final Parcelable.Creator<zzk> CREATOR = new NamePairCreator();

  public final String string1;
  public final String string2;

  public zzk(String string1, String string2) {
    this.string1 = string1;
    this.string2 = string2;
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel parcel, int flags) {
    int start = SafeParcelWriter.beginObjectHeader(parcel);
    SafeParcelWriter.writeString(parcel, 2, string1, false);
    SafeParcelWriter.writeString(parcel, 3, string2, false);
    SafeParcelWriter.finishObjectHeader(parcel, start);
  }
}
