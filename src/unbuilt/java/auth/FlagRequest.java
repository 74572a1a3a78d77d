/*
 * A Parcelable wrapper for one boolean. It equals another FlagRequest only when the flags match
 * and is written as a single int field.
 */
package auth;

import android.os.Parcel;
import android.os.Parcelable;

import app.trace.core.b0_2;

import java.util.Arrays;

/** Parcelable holding a single flag. */
public final class FlagRequest extends K6.a_2 {
  public static final Parcelable.Creator<FlagRequest> CREATOR = new A7.a_2(7);
  public final boolean enabled;

  public FlagRequest(boolean enabled) {
    this.enabled = enabled;
  }

  public final boolean equals(Object other) {
    // instanceof is false for null, so equals(null) returns false.
    if (!(other instanceof FlagRequest)) {
      return false;
    } else {
      FlagRequest request = (FlagRequest)other;
      return this.enabled == request.enabled;
    }
  }

  public final int hashCode() {
    // Hashes the boxed flag in a one-element array, so the result depends only on enabled.
    return Arrays.hashCode(new Object[]{this.enabled});
  }

  public final void writeToParcel(Parcel parcel, int flags) {
    int start = b0_2.E(parcel, 20293);
    b0_2.D(parcel, 1, 4);
    // true is written as 1 and false as 0.
    parcel.writeInt(this.enabled ? 1 : 0);
    b0_2.G(parcel, start);
  }
}
