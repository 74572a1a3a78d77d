/*
 * Filters by whether a feature is enabled: kind 0 tests a RiskState through its category's policy,
 * and kind 1 tests a ProtectionFeature directly.
 */
package app.traced.core;

import android.content.Context;

import app.traced.model.risk.RiskState;

import java.util.function.Predicate;

public final class RiskStatePolicyPredicate implements Predicate {
    public final int kind;
    public final Context context;

    /**
     * This constructor sets kind 0, so test expects RiskState elements.
     */
    public RiskStatePolicyPredicate(Context context) {
        this.kind = 0;
        this.context = context;
    }

    @Override
    public final boolean test(Object o) {
        switch (kind) {
            case 0: {
                RiskState state = (RiskState) o;
                return FeatureSettings.getInstance().isFeatureEnabled(context, state.getCategory().getPolicy());
            }
            default:
                // Kind 1 calls the static overload with the ProtectionFeature itself.
                return FeatureSettings.isFeatureEnabled(context, (ProtectionFeature) o);
        }
    }

    /**
     * Sets kind 1, whose test uses the static FeatureSettings check with only the stored context.
     */
    public RiskStatePolicyPredicate(FeatureSettings featureSettings, Context context) {
        this.kind = 1;
        this.context = context;
    }
}
