// Stand-in for the play-services-instantapps internal class zzam, which no registry serves.
package com.google.android.gms.internal.instantapps;

public final class zzam {
  public final String[] strings1;
  public final String[] strings2;
  public final String[] strings3;
  public final String[] strings4;

  public zzam(String[] strings1, String[] strings2, String[] strings3, String[] strings4) {
    this.strings1 = strings1;
    this.strings2 = strings2;
    this.strings3 = strings3;
    this.strings4 = strings4;
  }
}
