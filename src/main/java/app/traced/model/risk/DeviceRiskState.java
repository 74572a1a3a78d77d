/*
 * Holds a device's list of individual risk states and derives one overall rating from them, which
 * Gson writes as risk_rating. The rating is only recomputed when update() runs. The constructor
 * calls it once on the empty list, so a new object starts at LOW. After setRisks or any change to
 * the list, callers must call update() again, or the stored rating stays as it was. setRiskRating
 * overwrites it directly.
 */
package app.traced.model.risk;

import app.traced.model.event.EventRisk;

import java.util.ArrayList;
import java.util.List;

import com.google.gson.annotations.SerializedName;

public class DeviceRiskState {

    private List<RiskState> risks = new ArrayList<>();

    @SerializedName("risk_rating")
    private EventRisk riskRating;

    public DeviceRiskState() {
        update();
    }

    public static boolean isHighRisk(RiskState riskState) {
        return riskState.getRiskRating() == EventRisk.HIGH;
    }

    public static boolean isMediumRisk(RiskState riskState) {
        return riskState.getRiskRating() == EventRisk.MEDIUM;
    }

    /**
     * Takes the worst rating present. Any HIGH entry gives HIGH, otherwise any MEDIUM gives
     * MEDIUM, otherwise LOW. A null or empty list gives LOW, and INFO entries never raise it.
     * Example: ratings [INFO, MEDIUM, HIGH] count one high, so the result is HIGH.
     */
    private void updateRiskRating() {

        if (risks == null) {
            riskRating = EventRisk.LOW;
            return;
        }

        long countHigh = risks.stream()
                .filter(DeviceRiskState::isHighRisk)
                .count();

        long countMedium = risks.stream()
                .filter(DeviceRiskState::isMediumRisk)
                .count();

        if (countHigh > 0) {
            riskRating = EventRisk.HIGH;
            return;
        }

        if (countMedium > 0) {
            riskRating = EventRisk.MEDIUM;
            return;
        }

        riskRating = EventRisk.LOW;
    }


    public EventRisk getRiskRating() {
        return riskRating;
    }

    public List<RiskState> getRisks() {
        return risks;
    }

    public void setRiskRating(EventRisk riskRating) {
        this.riskRating = riskRating;
    }

    public void setRisks(List<RiskState> risks) {
        this.risks = risks;
    }

    public void update() {
        this.updateRiskRating();
    }
}
