/*
 * A Parcelable request made of an enabled flag, a byte array and a scope. data and scope go
 * through w_2.f only when the flag is set. Equality and hashing treat the array by its contents.
 */
package auth;

import J6.w_2;

import android.os.Parcel;
import android.os.Parcelable;

import app.trace.core.b0_2;

import java.util.Arrays;
import java.util.Objects;

/** A flag with data and a scope that must both be present when the flag is set. */
public final class TokenRequest extends K6.a_2 {
  public static final Parcelable.Creator<TokenRequest> CREATOR = new A7.a_2(6);
  public final boolean enabled;
  public final byte[] data;
  public final String scope;

  public TokenRequest(boolean enabled, byte[] data, String scope) {
    this.enabled = enabled;
    if (enabled) {
      // When enabled is false, a null data or scope is accepted, as in the default
      // TokenRequest(false, null, null).
      w_2.f(data);
      w_2.f(scope);
    }

    this.data = data;
    this.scope = scope;
  }

  public final boolean equals(Object other) {
    if (this == other) {
      return true;
    } else if (!(other instanceof TokenRequest)) {
      return false;
    } else {
      TokenRequest request = (TokenRequest)other;
      // Arrays.equals compares contents, so two requests with separate but equal byte arrays are
      // equal, and two null arrays also match.
      return this.enabled == request.enabled && Arrays.equals(this.data, request.data) && Objects.equals(this.scope, request.scope);
    }
  }

  public final int hashCode() {
    // Gives hash * 31 + Arrays.hashCode(data), which tracks the content-based equals; a null array
    // adds 0.
    int hash = Objects.hash(new Object[]{this.enabled, this.scope});
    return hash * 31 + Arrays.hashCode(this.data);
  }

  public final void writeToParcel(Parcel parcel, int flags) {
    int start = b0_2.E(parcel, 20293);
    b0_2.D(parcel, 1, 4);
    parcel.writeInt(this.enabled ? 1 : 0);
    // The array goes to field 2 through v, and the scope to field 3.
    b0_2.v(parcel, 2, this.data);
    b0_2.z(parcel, 3, this.scope);
    b0_2.G(parcel, start);
  }
}
