// Stand-in for the play-services-instantapps internal class zzf, which no registry serves.
package com.google.android.gms.internal.instantapps;

import android.content.pm.PackageInfo;
import android.os.Parcel;
import android.os.Parcelable;

import app.parcel.PackageInfoRecordCreator;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;

import java.util.ArrayList;

public final class zzf implements Parcelable {
  public static final Parcelable.Creator<zzf> CREATOR = new PackageInfoRecordCreator();

  public final String string1;
  public final String string2;
  public final ArrayList<zzao> stringFieldsList;
  public final ArrayList<zzh> intArrayRecordList;
  public final ArrayList<zzas> byteArrayRecordList;
  public final int intValue;
  public final byte[] bytes1;
  public final PackageInfo packageInfo;
  public final byte[] bytes2;

  public zzf(String string1, String string2, ArrayList<zzao> stringFieldsList, ArrayList<zzh> intArrayRecordList, ArrayList<zzas> byteArrayRecordList, int intValue, byte[] bytes1, PackageInfo packageInfo, byte[] bytes2) {
    this.string1 = string1;
    this.string2 = string2;
    this.stringFieldsList = stringFieldsList;
    this.intArrayRecordList = intArrayRecordList;
    this.byteArrayRecordList = byteArrayRecordList;
    this.intValue = intValue;
    this.bytes1 = bytes1;
    this.packageInfo = packageInfo;
    this.bytes2 = bytes2;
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
    SafeParcelWriter.writeTypedList(parcel, 5, stringFieldsList, false);
    SafeParcelWriter.writeTypedList(parcel, 6, intArrayRecordList, false);
    SafeParcelWriter.writeInt(parcel, 7, intValue);
    SafeParcelWriter.writeByteArray(parcel, 8, bytes1, false);
    SafeParcelWriter.writeParcelable(parcel, 9, packageInfo, flags, false);
    SafeParcelWriter.writeTypedList(parcel, 11, byteArrayRecordList, false);
    SafeParcelWriter.writeByteArray(parcel, 12, bytes2, false);
    SafeParcelWriter.finishObjectHeader(parcel, start);
  }
}
