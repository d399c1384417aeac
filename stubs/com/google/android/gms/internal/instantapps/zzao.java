// Stand-in for the play-services-instantapps internal class zzao, which no registry serves.
package com.google.android.gms.internal.instantapps;

import android.os.Parcel;
import android.os.Parcelable;

import app.parcel.StringFieldsCreator;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;

public final class zzao implements Parcelable {
  public static final Parcelable.Creator<zzao> CREATOR = new StringFieldsCreator();

  public final String string1;
  public final int intValue;
  public final String string2;
  public final String string3;
  public final String string4;
  public final String string5;
  public final String string6;
  public final String string7;

  public zzao(String string1, int intValue, String string2, String string3, String string4, String string5, String string6, String string7) {
    this.string1 = string1;
    this.intValue = intValue;
    this.string2 = string2;
    this.string3 = string3;
    this.string4 = string4;
    this.string5 = string5;
    this.string6 = string6;
    this.string7 = string7;
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel parcel, int flags) {
    int start = SafeParcelWriter.beginObjectHeader(parcel);
    SafeParcelWriter.writeString(parcel, 2, string1, false);
    SafeParcelWriter.writeInt(parcel, 3, intValue);
    SafeParcelWriter.writeString(parcel, 4, string2, false);
    SafeParcelWriter.writeString(parcel, 5, string3, false);
    SafeParcelWriter.writeString(parcel, 6, string4, false);
    SafeParcelWriter.writeString(parcel, 7, string6, false);
    SafeParcelWriter.writeString(parcel, 8, string7, false);
    SafeParcelWriter.writeString(parcel, 9, string5, false);
    SafeParcelWriter.finishObjectHeader(parcel, start);
  }
}
