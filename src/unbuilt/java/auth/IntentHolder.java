/*
 * A Parcelable holder for a PendingIntent, which must pass w_2.f at construction. It is written as
 * nested field 1 with the caller's flags.
 */
package auth;

import J6.w_2;

import android.app.PendingIntent;
import android.os.Parcel;
import android.os.Parcelable;

import app.trace.core.b0_2;

/**
 * Holds a pending intent.
 */
public final class IntentHolder extends K6.a_2 {
  public static final Parcelable.Creator<IntentHolder> CREATOR = new A7.a_2(2);
  public final PendingIntent pendingIntent;

  public IntentHolder(PendingIntent pendingIntent) {
    // The check runs before the field is assigned.
    w_2.f(pendingIntent);
    this.pendingIntent = pendingIntent;
  }

  public final void writeToParcel(Parcel parcel, int flags) {
    int start = b0_2.E(parcel, 20293);
    b0_2.y(parcel, 1, this.pendingIntent, flags);
    b0_2.G(parcel, start);
  }
}
