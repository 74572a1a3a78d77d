/*
 * Five public int arrays of fixed values, each in ascending order; buttonAttrs and cardAttrs share
 * 16843173.
 */
package app.ui.styles;

public abstract class ResourceAttrs
{
    public static final int[] buttonAttrs = {
            16843173,
            16843551,
            16844359,
            2130968625,
            2130969305
    };

    /**
     * Eight consecutive values, 2130969168 through 2130969175.
     */
    public static final int[] chipAttrs = {
            2130969168, 2130969169, 2130969170, 2130969171,
            2130969172, 2130969173, 2130969174, 2130969175
    };

    public static final int[] sliderAttrs = {
            16844082,
            16844083,
            16844095,
            16844143,
            16844144,
            2130969166,
            2130969176,
            2130969177,
            2130969178,
            2130970019
    };

    /**
     * Twelve values, each below 16845000; cardAttrs is the only other array here with none above
     * that.
     */
    public static final int[] textAttrs = {
            16843165,
            16843166,
            16843169,
            16843170,
            16843171,
            16843172,
            16843265,
            16843275,
            16844048,
            16844049,
            16844050,
            16844051
    };

    public static final int[] cardAttrs = {
            16843173,
            16844052
    };
}
