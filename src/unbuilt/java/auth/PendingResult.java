/*
 * A Parcelable wrapper for a PendingIntent that is checked by w_2.f at construction. It is
 * compared through w_2.i, hashed from that single field and written as nested field 1.
 */
package auth;

import J6.w_2;

import android.app.PendingIntent;
import android.os.Parcel;
import android.os.Parcelable;

import app.trace.core.b0_2;

import java.util.Arrays;

/**
 * Wraps a {@link PendingIntent}.
 */
public final class PendingResult extends K6.a_2 {
  public static final Parcelable.Creator<PendingResult> CREATOR = new A7.a_2(9);
  public final PendingIntent pendingIntent;

  public PendingResult(PendingIntent pendingIntent) {
    w_2.f(pendingIntent);
    this.pendingIntent = pendingIntent;
  }

  public final boolean equals(Object other) {
    // instanceof is false for null, so equals(null) returns false without touching the field.
    if (!(other instanceof PendingResult)) {
      return false;
    } else {
      PendingResult result = (PendingResult)other;
      return w_2.i(this.pendingIntent, result.pendingIntent);
    }
  }

  public final int hashCode() {
    // The hash comes only from pendingIntent, the same field that equals compares.
    return Arrays.hashCode(new Object[]{this.pendingIntent});
  }

  public final void writeToParcel(Parcel parcel, int flags) {
    int start = b0_2.E(parcel, 20293);
    // The caller's flags are passed through to the nested write.
    b0_2.y(parcel, 1, this.pendingIntent, flags);
    b0_2.G(parcel, start);
  }
}
