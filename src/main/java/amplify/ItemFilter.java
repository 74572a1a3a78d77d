/*
 * Works as one Predicate whose test is picked by the int type. The cases cover flag checks on
 * PairofValues, scan verdicts, risk levels, app usage, installer status, billing offers and
 * purchases, policy documents and null checks. Callers must pass the object type the chosen case
 * casts to, or test throws ClassCastException.
 */
package amplify;

import android.app.usage.UsageStats;

import app.traced.core.ScanVerdict;
import app.traced.database.entities.PolicyDocument;
import app.traced.model.PairofValues;
import app.traced.model.app.AssociatedApp;
import app.traced.model.risk.DeviceRiskState;
import app.traced.model.risk.RiskState;

import com.android.billingclient.api.ProductDetails;

import com.android.billingclient.api.Purchase;

import java.util.Objects;
import java.util.function.Predicate;

public final class ItemFilter implements Predicate {
    public final int type;

    public ItemFilter(int type) {
        this.type = type;
    }

    @Override
    public final boolean test(Object obj) {
        switch (this.type) {
            case 0:
                // Types 0 and 3 keep pairs whose flag is false; type 4 keeps those whose flag is
                // true.
                return !((PairofValues) obj).getBool();
            case 1:
                return (ScanVerdict) obj == ScanVerdict.ALLOWED;
            case 2:
                return (ScanVerdict) obj == ScanVerdict.SUSPICIOUS;
            case 3:
                return !((PairofValues) obj).getBool();
            case 4:
                return ((PairofValues) obj).getBool();
            case 5:
                return DeviceRiskState.isHighRisk((RiskState) obj);
            case 6:
                return DeviceRiskState.isMediumRisk((RiskState) obj);
            case 7:
                // The last-used time is compared against a fixed constant, not against the current
                // time.
                return ((UsageStats) obj).getLastTimeUsed() > 1500000000;
            case 8:
                return !((AssociatedApp) obj).isInstallerApp();
            case 9:
                return !((AssociatedApp) obj).isInstallerApp();
            case 10:
                // Matches offers whose base plan ID contains monthly-plan anywhere, not only as
                // the whole ID.
                return ((ProductDetails.SubscriptionOfferDetails) obj).getBasePlanId().contains("monthly-plan");
            case 11:
                PolicyDocument policyDocument = (PolicyDocument) obj;
                // Keeps a document that is inactive, or active with a non-null link that doesn't
                // end in .pdf; an active document with a null link or a .pdf link is rejected.
                if (!policyDocument.isActive()) {
                    return true;
                }
                if (policyDocument.getLink() != null && !policyDocument.getLink().endsWith(".pdf")) {
                    return true;
                }
                return false;
            case 12:
                // 1 is PurchaseState.PURCHASED in the Play Billing library.
                return ((Purchase) obj).getPurchaseState() == 1;
            case 13:
                return Objects.nonNull(obj);
            // Any type outside 0 to 13 ends here and keeps installer apps, the opposite of types 8
            // and 9.
            default:
                return ((AssociatedApp) obj).isInstallerApp();
        }
    }
}
