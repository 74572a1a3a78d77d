/*
 * A Parcelable request holding a Flag checked at construction, an unchecked account name and an
 * int version. Equality compares all three fields, and they are written as parcel fields 1 to 3.
 */
package auth;

import J6.w_2;

import android.os.Parcel;
import android.os.Parcelable;

import app.trace.core.b0_2;

import java.util.Arrays;

public final class ConnectRequest extends K6.a_2 {
   public static final Parcelable.Creator<ConnectRequest> CREATOR = new A7.a_2(8);
   public final Flag flag;
   public final String accountName;
   public final int version;

   public ConnectRequest(Flag flag, String accountName, int version) {
      // Only flag goes through w_2.f; accountName is stored as given.
      w_2.f(flag);
      this.flag = flag;
      this.accountName = accountName;
      this.version = version;
   }

   public final boolean equals(Object other) {
      if (!(other instanceof ConnectRequest)) {
         return false;
      } else {
         ConnectRequest request = (ConnectRequest)other;
         return w_2.i(this.flag, request.flag) && w_2.i(this.accountName, request.accountName) && this.version == request.version;
      }
   }

   public final int hashCode() {
      // version is left out of the hash, so requests that differ only in version get the same hash
      // yet stay unequal.
      return Arrays.hashCode(new Object[]{this.flag, this.accountName});
   }

   public final void writeToParcel(Parcel parcel, int flags) {
      int start = b0_2.E(parcel, 20293);
      // flag is written as a nested parcelable with the caller's flags; version goes to field 3 as
      // an int.
      b0_2.y(parcel, 1, this.flag, flags);
      b0_2.z(parcel, 2, this.accountName);
      b0_2.D(parcel, 3, 4);
      parcel.writeInt(this.version);
      b0_2.G(parcel, start);
   }
}
