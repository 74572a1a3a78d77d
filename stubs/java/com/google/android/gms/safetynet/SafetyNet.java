// Stand-in for Google Play services SafetyNet (com.google.android.gms:play-services-safetynet),
// which is not served: the entry point that hands out a SafetyNetClient for a context.
package com.google.android.gms.safetynet;

import android.content.Context;

public final class SafetyNet {
    private SafetyNet() {
    }

    public static SafetyNetClient getClient(Context context) {
        return new SafetyNetClient(context);
    }
}
