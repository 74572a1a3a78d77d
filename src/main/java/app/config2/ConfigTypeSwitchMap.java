/*
 * Builds, once at class load, a table from each ConfigSourceType ordinal to a fixed case number
 * from 1 to 4, so a switch can branch on stable numbers.
 */
package app.config2;

// Maps ConfigSourceType ordinals to switch case indices.
public abstract class ConfigTypeSwitchMap {

    public static final int[] $EnumSwitchMapping$0;

    static {
        int[] mapping = new int[ConfigSourceType.values().length];
        // Each assignment has its own try, so a constant absent at run time leaves its slot at 0
        // and class setup still completes.
        try {
            mapping[ConfigSourceType.PROFILE.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            mapping[ConfigSourceType.SSO_SESSION.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            mapping[ConfigSourceType.SERVICES.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            mapping[ConfigSourceType.UNKNOWN.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}
        $EnumSwitchMapping$0 = mapping;
    }
}
