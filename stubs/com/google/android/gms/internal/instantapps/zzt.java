// Stand-in for the play-services-instantapps internal class zzt, which no registry serves.
package com.google.android.gms.internal.instantapps;

import android.content.Intent;
import android.os.Bundle;

public final class zzt {
  public final int intValue1;
  public final String string3;
  public final boolean flag1;
  public final Intent intent;
  public final Intent intent2;
  public final zzf packageInfoRecord;
  public final zzao stringFields;
  public final boolean flag2;
  public final byte[] bytes1;
  public final String string1;
  public final int intValue2;
  public final int intValue3;
  public final String string2;
  public final byte[] bytes2;
  public final Bundle bundle;

  public zzt(int intValue1, String string3, boolean flag1, Intent intent, Intent intent2, zzf packageInfoRecord, zzao stringFields, boolean flag2, byte[] bytes1, String string1, int intValue2, int intValue3, String string2, byte[] bytes2, Bundle bundle) {
    this.intValue1 = intValue1;
    this.string3 = string3;
    this.flag1 = flag1;
    this.intent = intent;
    this.intent2 = intent2;
    this.packageInfoRecord = packageInfoRecord;
    this.stringFields = stringFields;
    this.flag2 = flag2;
    this.bytes1 = bytes1;
    this.string1 = string1;
    this.intValue2 = intValue2;
    this.intValue3 = intValue3;
    this.string2 = string2;
    this.bytes2 = bytes2;
    this.bundle = bundle;
  }
}
