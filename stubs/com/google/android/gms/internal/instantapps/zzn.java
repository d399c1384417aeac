// Stand-in for the play-services-instantapps internal class zzn, which no registry serves.
package com.google.android.gms.internal.instantapps;

import android.accounts.Account;

public final class zzn {
  public final int intValue1;
  public final long longValue;
  public final int intValue2;
  public final Account account;
  public final Account[] accounts;

  public zzn(int intValue1, long longValue, int intValue2, Account account, Account[] accounts) {
    this.intValue1 = intValue1;
    this.longValue = longValue;
    this.intValue2 = intValue2;
    this.account = account;
    this.accounts = accounts;
  }
}
