// Stand-in for the play-services-instantapps internal class zzav, which no registry serves.
package com.google.android.gms.internal.instantapps;

import com.google.android.gms.common.data.BitmapTeleporter;

import java.util.ArrayList;

public final class zzav {
  public final BitmapTeleporter bitmapTeleporter;
  public final String string1;
  public final String string2;
  public final String string3;
  public final String string4;
  public final ArrayList<String> stringList;
  public final zzk namePair;

  public zzav(BitmapTeleporter bitmapTeleporter, String string1, String string2, String string3, String string4, ArrayList<String> stringList, zzk namePair) {
    this.bitmapTeleporter = bitmapTeleporter;
    this.string1 = string1;
    this.string2 = string2;
    this.string3 = string3;
    this.string4 = string4;
    this.stringList = stringList;
    this.namePair = namePair;
  }
}
