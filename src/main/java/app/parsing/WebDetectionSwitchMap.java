/*
 * Maps each WebDetectionType constant's ordinal to a fixed number from 1 to 6, so code can branch
 * on a detection type independent of the enum's declaration order.
 */
package app.parsing;

import app.traced.model.web.WebDetectionType;

public abstract class WebDetectionSwitchMap {
    /**
     * Sized to the enum's constant count at class load; a slot never assigned below stays 0,
     * matching no case.
     */
    public static final int[] $SwitchMap$app$traced$model$web$WebDetectionType = new int[WebDetectionType.values().length];

    static {
        // Each assignment has its own try, so a constant missing at runtime (NoSuchFieldError)
        // leaves only its slot at 0.
        try {
            $SwitchMap$app$traced$model$web$WebDetectionType[WebDetectionType.MALICIOUS.ordinal()] = 1;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$app$traced$model$web$WebDetectionType[WebDetectionType.SUSPICIOUS.ordinal()] = 2;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$app$traced$model$web$WebDetectionType[WebDetectionType.CLEAN.ordinal()] = 3;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$app$traced$model$web$WebDetectionType[WebDetectionType.ANALYSING.ordinal()] = 4;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$app$traced$model$web$WebDetectionType[WebDetectionType.NOT_DETECTED.ordinal()] = 5;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$app$traced$model$web$WebDetectionType[WebDetectionType.UNKNOWN.ordinal()] = 6;
        } catch (NoSuchFieldError e) {
        }
    }
}
