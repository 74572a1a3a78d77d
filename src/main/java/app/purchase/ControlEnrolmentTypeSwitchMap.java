/*
 * Maps each ControlEnrolmentType ordinal to a switch label, PERSONAL to 1 and CORPORATE to 2,
 * leaving other ordinals at 0; each store has its own try, so a constant missing at run time skips
 * only its own entry.
 */
package app.purchase;

import app.traced.model.ControlEnrolmentType;

public abstract class ControlEnrolmentTypeSwitchMap {
    public static final int[] $SwitchMap$app$traced$model$ControlEnrolmentType = new int[ControlEnrolmentType.values().length];

    static {
        try {
            $SwitchMap$app$traced$model$ControlEnrolmentType[ControlEnrolmentType.PERSONAL.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$app$traced$model$ControlEnrolmentType[ControlEnrolmentType.CORPORATE.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
    }
}
