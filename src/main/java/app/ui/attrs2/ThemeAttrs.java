package app.ui.attrs2;

/**
 * Keep these ids in ascending order: the values read from a theme come back indexed by each id's
 * position in this array.
 */
public abstract class ThemeAttrs {

    // Attribute ids read together from a theme
    public static final int attrs[] = {
        16842948, 16842987, 16842993, 2130969120, 2130969121, 2130969122, 2130969123, 2130969124, 2130969319, 2130969659, 
        2130969735, 2130969756
    };
}
