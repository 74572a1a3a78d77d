/*
 * A Parcelable value that pairs an enabled flag with an account name. The name goes through w_2.f
 * only when the flag is set. Both fields take part in equality and hashing and are written as
 * parcel fields 1 and 2.
 */
package auth;

import J6.w_2;

import android.os.Parcel;

import app.trace.core.b0_2;

import android.os.Parcelable;

import java.util.Arrays;

/** A flag with a string that must be present when the flag is set. */
public final class AccountInfo extends K6.a_2 {
  public static final Parcelable.Creator<AccountInfo> CREATOR = new A7.a_2(5);
  public final boolean enabled;
  public final String accountName;

  public AccountInfo(boolean enabled, String accountName) {
    this.enabled = enabled;
    if (enabled) {
      // With enabled false, a null accountName is accepted, which CredentialRequest relies on for
      // its default AccountInfo(false, null).
      w_2.f(accountName);
    }

    this.accountName = accountName;
  }

  public final boolean equals(Object other) {
    // An identity match returns true before any field is compared.
    if (this == other) {
      return true;
    } else if (!(other instanceof AccountInfo)) {
      return false;
    } else {
      AccountInfo info = (AccountInfo)other;
      return this.enabled == info.enabled && w_2.i(this.accountName, info.accountName);
    }
  }

  public final int hashCode() {
    return Arrays.hashCode(new Object[]{this.enabled, this.accountName});
  }

  public final void writeToParcel(Parcel parcel, int flags) {
    int start = b0_2.E(parcel, 20293);
    b0_2.D(parcel, 1, 4);
    // The flag is written as an int, 1 for true and 0 for false.
    parcel.writeInt(this.enabled ? 1 : 0);
    b0_2.z(parcel, 2, this.accountName);
    b0_2.G(parcel, start);
  }
}
