/*
 * Builds two lookup tables, each indexed by an enum constant's ordinal and holding a case number
 * from 1 upward, with 0 left for every constant not listed. Both tables are filled once, in the
 * static initializer.
 */
package app.ui.permission;

import app.traced.core.ProtectionState;
import app.traced.core.ScanStatus;

// Maps enum ordinals to the case numbers used by switch statements on these enums
public abstract class ActionSwitchMap
{
    /**
     * Sized by ProtectionState and indexed by its ordinals; only two constants get non-zero
     * entries.
     */
    public static final int[] $SwitchMap$app$traced$core$RequiredAction = new int[ProtectionState.values().length];
    public static final int[] $SwitchMap$app$traced$core$ProtectionState;

    static
    {
        // A constant missing from the enum at run time raises NoSuchFieldError, which is swallowed
        // so that entry stays 0 and the remaining entries still fill.
        try
        {
            $SwitchMap$app$traced$core$RequiredAction[ProtectionState.WEB_LINK_CHECKER_ENABLED_AND_NOT_SETUP.ordinal()] = 1;
        }
        catch (NoSuchFieldError e) {}
        try
        {
            $SwitchMap$app$traced$core$RequiredAction[ProtectionState.VPN_ENABLED_AND_NOT_RUNNING.ordinal()] = 2;
        }
        catch (NoSuchFieldError e) {}
        // Assigned here rather than at its declaration, and it has to exist before the writes
        // below.
        $SwitchMap$app$traced$core$ProtectionState = new int[ScanStatus.values().length];
        try
        {
            $SwitchMap$app$traced$core$ProtectionState[ScanStatus.SCANNING.ordinal()] = 1;
        }
        catch (NoSuchFieldError e) {}
        try
        {
            $SwitchMap$app$traced$core$ProtectionState[ScanStatus.SERVICE_NOT_RUNNING.ordinal()] = 2;
        }
        catch (NoSuchFieldError e) {}
        try
        {
            $SwitchMap$app$traced$core$ProtectionState[ScanStatus.ACTION_REQUIRED.ordinal()] = 3;
        }
        catch (NoSuchFieldError e) {}
        try
        {
            $SwitchMap$app$traced$core$ProtectionState[ScanStatus.PROTECTED.ordinal()] = 4;
        }
        catch (NoSuchFieldError e) {}
        try
        {
            $SwitchMap$app$traced$core$ProtectionState[ScanStatus.DISABLED.ordinal()] = 5;
        }
        catch (NoSuchFieldError e) {}
        try
        {
            $SwitchMap$app$traced$core$ProtectionState[ScanStatus.SETUP_INCOMPLETE.ordinal()] = 6;
        }
        catch (NoSuchFieldError e) {}
    }
}
