/*
 * A Parcelable request that bundles a FlagRequest, a DeviceTokenRequest, an account name, consent
 * and offline flags, a mode, a TokenRequest and an AccountInfo. The constructor runs w_2.f on the
 * first two parts. A null token or account part is replaced by a disabled default, so those two
 * fields are never null after construction. All eight fields take part in equality and hashing,
 * and they are written to the parcel as fields 1 to 8.
 */
package auth;

import J6.w_2;

import android.os.Parcel;
import android.os.Parcelable;

import app.trace.core.b0_2;

import java.util.Arrays;

/** Combines the request parts; missing token and account parts get disabled defaults. */
public final class CredentialRequest extends K6.a_2 {
   public static final Parcelable.Creator<CredentialRequest> CREATOR = new A7.a_2(1);
   public final FlagRequest flag;
   public final DeviceTokenRequest type;
   public final String accountName;
   public final boolean consent;
   public final int mode;
   public final TokenRequest tokenRequest;
   public final AccountInfo accountInfo;
   public final boolean offline;

   public CredentialRequest(FlagRequest flag, DeviceTokenRequest type, String accountName, boolean consent, int mode, TokenRequest tokenRequest, AccountInfo accountInfo, boolean offline) {
      w_2.f(flag);
      this.flag = flag;
      w_2.f(type);
      this.type = type;
      this.accountName = accountName;
      this.consent = consent;
      this.mode = mode;
      TokenRequest resolvedTokenRequest = tokenRequest;
      // A null tokenRequest becomes TokenRequest(false, null, null). With its flag false,
      // TokenRequest skips its own checks, so the null data and scope are allowed.
      if (tokenRequest == null) {
         resolvedTokenRequest = new TokenRequest(false, (byte[])null, (String)null);
      }

      this.tokenRequest = resolvedTokenRequest;
      AccountInfo resolvedAccountInfo = accountInfo;
      // The same holds for AccountInfo(false, null), which checks the name only when enabled.
      if (accountInfo == null) {
         resolvedAccountInfo = new AccountInfo(false, (String)null);
      }

      this.accountInfo = resolvedAccountInfo;
      this.offline = offline;
   }

   public final boolean equals(Object other) {
      if (!(other instanceof CredentialRequest)) {
         return false;
      } else {
         CredentialRequest request = (CredentialRequest)other;
         // Compares the eight fields in a different order than the constructor assigns them; the
         // order only affects which comparison ends early.
         return w_2.i(this.flag, request.flag)
                 && w_2.i(this.type, request.type)
                 && w_2.i(this.tokenRequest, request.tokenRequest)
                 && w_2.i(this.accountInfo, request.accountInfo)
                 && w_2.i(this.accountName, request.accountName)
                 && this.consent == request.consent
                 && this.mode == request.mode
                 && this.offline == request.offline;
      }
   }

   public final int hashCode() {
      // Hashes the same eight fields that equals compares. Booleans and mode are boxed into the
      // array.
      return Arrays.hashCode(
              new Object[]{
                      this.flag, this.type, this.tokenRequest, this.accountInfo, this.accountName, this.consent, this.mode, this.offline
              }
      );
   }

   public final void writeToParcel(Parcel parcel, int flags) {
      int start = b0_2.E(parcel, 20293);
      // Fields 1 and 2 are the nested flag and type, 3 is the account name, and 4 and 5 are
      // consent and mode as ints. Fields 6 and 7 are the nested token and account parts, and 8 is
      // offline. Booleans are written as 1 or 0.
      b0_2.y(parcel, 1, this.flag, flags);
      b0_2.y(parcel, 2, this.type, flags);
      b0_2.z(parcel, 3, this.accountName);
      b0_2.D(parcel, 4, 4);
      parcel.writeInt(this.consent ? 1 : 0);
      b0_2.D(parcel, 5, 4);
      parcel.writeInt(this.mode);
      b0_2.y(parcel, 6, this.tokenRequest, flags);
      b0_2.y(parcel, 7, this.accountInfo, flags);
      b0_2.D(parcel, 8, 4);
      parcel.writeInt(this.offline ? 1 : 0);
      b0_2.G(parcel, start);
   }
}
