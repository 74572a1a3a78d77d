package app.purchase;

import app.traced.core.ProtectionStatus;

/**
 * Maps each ProtectionStatus ordinal to a switch label from 1 to 6. The array is sized from
 * values() at load time, so every ordinal indexes within bounds.
 */
public abstract class UsageStateSwitchMap {
    public static final int[] $SwitchMap$app$traced$core$ProtectionStatus = new int[ProtectionStatus.values().length];

    static {
        // Each entry is guarded on its own. If a constant is missing, NoSuchFieldError leaves its
        // slot at 0 and the other entries are still filled.
        try {
            $SwitchMap$app$traced$core$ProtectionStatus[ProtectionStatus.SCANNING.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$app$traced$core$ProtectionStatus[ProtectionStatus.SERVICE_NOT_RUNNING.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$app$traced$core$ProtectionStatus[ProtectionStatus.ACTION_REQUIRED.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$app$traced$core$ProtectionStatus[ProtectionStatus.PROTECTED.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$app$traced$core$ProtectionStatus[ProtectionStatus.SETUP_INCOMPLETE.ordinal()] = 5;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$app$traced$core$ProtectionStatus[ProtectionStatus.DISABLED.ordinal()] = 6;
        } catch (NoSuchFieldError e) {}
    }
}
