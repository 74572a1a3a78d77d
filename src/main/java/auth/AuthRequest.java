package auth;

/* Not built: play-services-basement Preconditions/Objects internals import (constructor check, equals); see README "Not built".
import J6.w_2;
*/

import android.os.Parcel;
import android.os.Parcelable;

/* Not built: play-services-basement SafeParcelWriter internals import (writeToParcel); see README "Not built".
import app.trace.core.b0_2;
*/

import java.util.Arrays;

/** Request with a required account name; the package name is written but not compared. */
public final class AuthRequest {
/* Not built: play-services-auth SafeParcelable creator internals (CREATOR); see README "Not built".
  public static final Parcelable.Creator<AuthRequest> CREATOR = new A7.a_2(3);
*/
  public final String accountName;
  public final String scope;
  public final String packageName;
  public final String callingPackage;
  public final boolean offline;
  public final int mode;

  public AuthRequest(String accountName, String scope, String packageName, String callingPackage, boolean offline, int mode) {
/* Not built: play-services-basement Preconditions internals (constructor check); see README "Not built".
    // Only accountName goes through w_2.f; the other strings are stored as given.
    w_2.f(accountName);
*/
    this.accountName = accountName;
    this.scope = scope;
    this.packageName = packageName;
    this.callingPackage = callingPackage;
    this.offline = offline;
    this.mode = mode;
  }

/* Not built: play-services-basement Objects internals, equals; see README "Not built".
  public final boolean equals(Object other) {
    if (!(other instanceof AuthRequest)) {
      return false;
    } else {
      AuthRequest request = (AuthRequest)other;
      // packageName is left out of equality and of hashCode, so requests that differ only there
      // are equal.
      return w_2.i(this.accountName, request.accountName)
              && w_2.i(this.callingPackage, request.callingPackage)
              && w_2.i(this.scope, request.scope)
              && w_2.i(this.offline, request.offline)
              && this.mode == request.mode;
    }
  }
*/

  public final int hashCode() {
    return Arrays.hashCode(new Object[]{this.accountName, this.scope, this.callingPackage, this.offline, this.mode});
  }

/* Not built: play-services-basement SafeParcelWriter internals, writeToParcel; see README "Not built".
  public final void writeToParcel(Parcel parcel, int flags) {
    // All six fields are written as fields 1 to 6, including packageName even though equality
    // ignores it.
    int start = b0_2.E(parcel, 20293);
    b0_2.z(parcel, 1, this.accountName);
    b0_2.z(parcel, 2, this.scope);
    b0_2.z(parcel, 3, this.packageName);
    b0_2.z(parcel, 4, this.callingPackage);
    b0_2.D(parcel, 5, 4);
    parcel.writeInt(this.offline ? 1 : 0);
    b0_2.D(parcel, 6, 4);
    parcel.writeInt(this.mode);
    b0_2.G(parcel, start);
  }
*/
}
