// Stand-in for the play-services-instantapps internal class zzaq, which no registry serves.
package com.google.android.gms.internal.instantapps;

public final class zzaq {
  public final boolean flag1;
  public final String string;
  public final boolean flag2;
  public final boolean flag3;
  public final boolean flag4;
  public final boolean flag5;
  public final boolean flag6;

  public zzaq(boolean flag1, String string, boolean flag2, boolean flag3, boolean flag4, boolean flag5, boolean flag6) {
    this.flag1 = flag1;
    this.string = string;
    this.flag2 = flag2;
    this.flag3 = flag3;
    this.flag4 = flag4;
    this.flag5 = flag5;
    this.flag6 = flag6;
  }
}
