/*
 * Built at class load, this table gives Platform.Unknown case 1 and Platform.Windows case 2; every
 * other ordinal keeps 0, as does a constant missing at run time.
 */
package app.config2;

import app.platform.Platform;

// Maps Platform ordinals to switch case indices.
public abstract class PlatformSwitchMap {
    public static final int[] $EnumSwitchMapping$0;

    static {
        int[] mapping = new int[Platform.values().length];
        try {
            mapping[Platform.Unknown.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            mapping[Platform.Windows.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        $EnumSwitchMapping$0 = mapping;
    }
}
