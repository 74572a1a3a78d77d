package app.purchase;

import app.traced.core.ScanStatus;

/**
 * Maps each ScanStatus ordinal to a switch label from 1 to 6. The array is sized from
 * values() at load time, so every ordinal indexes within bounds.
 */
public abstract class UsageStateSwitchMap {
    public static final int[] $SwitchMap$app$traced$core$ProtectionStatus = new int[ScanStatus.values().length];

    static {
        // Each entry is guarded on its own. If a constant is missing, NoSuchFieldError leaves its
        // slot at 0 and the other entries are still filled.
        try {
            $SwitchMap$app$traced$core$ProtectionStatus[ScanStatus.SCANNING.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$app$traced$core$ProtectionStatus[ScanStatus.SERVICE_NOT_RUNNING.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$app$traced$core$ProtectionStatus[ScanStatus.ACTION_REQUIRED.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$app$traced$core$ProtectionStatus[ScanStatus.PROTECTED.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$app$traced$core$ProtectionStatus[ScanStatus.SETUP_INCOMPLETE.ordinal()] = 5;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$app$traced$core$ProtectionStatus[ScanStatus.DISABLED.ordinal()] = 6;
        } catch (NoSuchFieldError e) {}
    }
}
