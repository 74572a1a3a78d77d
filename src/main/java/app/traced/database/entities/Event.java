/*
 * Records one event with its time, type, risk rating, result code, sync flag, user
 * acknowledgement, indicator and screen state. The constructor stamps dateTime with
 * DateUtils.nowIsoString(), and every other field starts unset: booleans false, boxed fields null.
 * The riskCategory and resolvesRiskCategory fields are marked transient, so Java serialization
 * skips them.
 */
package app.traced.database.entities;

import amplify.DateUtils;

import app.traced.model.event.EventRisk;
import app.traced.model.event.EventType;
import app.traced.model.risk.RiskCategory;

public class Event {

    /**
     * Null until setId is called, since no constructor sets it.
     */
    private Long id;

    private String dateTime;

    private EventType eventType;

    private EventRisk riskRating;

    /**
     * resultCode and syncFlag are boxed Integers, so they read null until set, unlike the
     * primitive booleans, which start false.
     */
    private Integer resultCode;

    private Integer syncFlag;

    private boolean userAcknowledged;

    private String indicator;

    private transient RiskCategory riskCategory;

    private transient boolean resolvesRiskCategory;

    private boolean keyGuardShow;

    private boolean screenInteractive;

    public Event() {
        this.dateTime = DateUtils.nowIsoString();
    }

    //GETTERS

    public String getDateTime() { return dateTime; }

    /**
     * A null eventType reads as EventType.UNKNOWN here, while the field itself and toString keep
     * the null.
     */
    public EventType getEventType() { return eventType == null ? EventType.UNKNOWN : eventType; }

    public Long getId() { return id; }

    public String getIndicator() { return indicator; }

    public boolean getKeyGuardShow() { return keyGuardShow; }

    public Integer getResultCode() { return resultCode; }

    public RiskCategory getRiskCategory() { return riskCategory; }

    public EventRisk getRiskRating() { return riskRating; }

    public boolean getScreenInteractive() { return screenInteractive; }

    public Integer getSyncFlag() { return syncFlag; }

    public boolean getUserAcknowledged() { return userAcknowledged; }


    public boolean isResolvesRiskCategory() { return resolvesRiskCategory; }


    //SETTERS

    public void setDateTime(String dateTime) { this.dateTime = dateTime; }

    public void setEventType(EventType eventType) { this.eventType = eventType; }

    public void setId(Long id) { this.id = id; }

    public void setIndicator(String indicator) { this.indicator = indicator; }

    public void setKeyGuardShow(boolean keyGuardShow) { this.keyGuardShow = keyGuardShow; }

    public void setResolvesRiskCategory(boolean resolvesRiskCategory) { this.resolvesRiskCategory = resolvesRiskCategory; }

    public void setResultCode(Integer resultCode) { this.resultCode = resultCode; }

    public void setRiskCategory(RiskCategory riskCategory) { this.riskCategory = riskCategory; }

    public void setRiskRating(EventRisk riskRating) { this.riskRating = riskRating; }

    public void setScreenInteractive(boolean screenInteractive) { this.screenInteractive = screenInteractive; }

    public void setSyncFlag(Integer syncFlag) { this.syncFlag = syncFlag; }

    public void setUserAcknowledged(boolean userAcknowledged) { this.userAcknowledged = userAcknowledged; }


    /**
     * Lists every field except keyGuardShow and screenInteractive. It prints eventType raw, so the
     * output can show null where getEventType would give UNKNOWN.
     */
    @Override
    public String toString() {
        return new StringBuilder("Event{id=").append(id)
                .append(", dateTime='").append(dateTime)
                .append("', eventType=").append(eventType)
                .append(", riskRating=").append(riskRating)
                .append(", resultCode=").append(resultCode)
                .append(", syncFlag=").append(syncFlag)
                .append(", userAcknowledged=").append(userAcknowledged)
                .append(", indicator='").append(indicator)
                .append("', riskCategory=").append(riskCategory)
                .append(", resolvesRiskCategory=")
                .append(resolvesRiskCategory).append('}').toString();
    }
}
