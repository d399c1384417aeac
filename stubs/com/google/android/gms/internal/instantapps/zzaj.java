// Stand-in for the play-services-instantapps internal class zzaj, which no registry serves.
package com.google.android.gms.internal.instantapps;

import android.accounts.Account;

public final class zzaj {
  public final int intValue;
  public final String string;
  public final Account[] accounts;

  public zzaj(int intValue, String string, Account[] accounts) {
    this.intValue = intValue;
    this.string = string;
    this.accounts = accounts;
  }
}
