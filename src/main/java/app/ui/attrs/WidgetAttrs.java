/*
 * Static tables of int values, grouped into named public arrays. Every array lists its values in
 * strictly ascending order with no repeats inside one array, though many values recur across
 * arrays, such as the pair 2130969687 and 2130969698. Code that reads an array by position depends
 * on that order, so inserting or removing a value shifts every later index. The class is abstract
 * and holds only static fields, so it is not instantiated directly.
 */
package app.ui.attrs;

public abstract class WidgetAttrs
{
    /**
     * Twenty-eight values in three groups: nineteen close together from 2130968642, seven from
     * 2130969228, and the final two from 2130970027.
     */
    public static final int[] WidgetStyleAttrs = {
            2130968642, 2130968654, 2130968664, 2130968665,
            2130968666, 2130968667, 2130968668, 2130968669,
            2130968671, 2130968672, 2130968673, 2130968674,
            2130968675, 2130968676, 2130968677, 2130968678,
            2130968679, 2130968680, 2130968681, 2130969228,
            2130969229, 2130969312, 2130969482, 2130969486,
            2130969572, 2130969574, 2130970027, 2130970028
    };

    /**
     * Sixteen values; the one smaller value, 16843065, comes first because of the ascending order.
     */
    public static final int[] ListAttrs = {
            16843065, 2130969210, 2130969252, 2130969255,
            2130969260, 2130969498, 2130969711, 2130969713,
            2130969987, 2130969990, 2130970007, 2130970037,
            2130970043, 2130970045, 2130970046, 2130970047
    };

    /**
     * Five values, ending with the pair 2130969687 and 2130969698 that recurs in many other arrays
     * here.
     */
    public static final int[] ToolbarAttrs = {
            16843072, 2130968907, 2130969275, 2130969687,
            2130969698
    };

    /**
     * Twenty-five values; the first five match the first five of ScrollViewAttrs, in the same
     * order.
     */
    public static final int[] ButtonBarAttrs = {
            16843039,
            16843040,
            16843840,
            2130968662,
            2130968688,
            2130968689,
            2130968690,
            2130968691,
            2130968692,
            2130968693,
            2130968695,
            2130968696,
            2130968697,
            2130968698,
            2130969184,
            2130969420,
            2130969421,
            2130969422,
            2130969586,
            2130969588,
            2130969589,
            2130969593,
            2130969687,
            2130969698,
            2130969710
    };

    /**
     * Eleven consecutive values, 2130968749 through 2130968759, with no gaps.
     */
    public static final int[] SearchViewAttrs = {
            2130968749,
            2130968750,
            2130968751,
            2130968752,
            2130968753,
            2130968754,
            2130968755,
            2130968756,
            2130968757,
            2130968758,
            2130968759
    };

    /**
     * Forty-two values, seven smaller ones first; it shares 16843039 with ButtonBarAttrs,
     * ScrollViewAttrs and others.
     */
    public static final int[] TextAppearanceAttrs = {
            16842804,
            16842901,
            16842904,
            16842923,
            16843039,
            16843087,
            16843237,
            2130968769,
            2130968770,
            2130968774,
            2130968775,
            2130968778,
            2130968779,
            2130968780,
            2130968782,
            2130968783,
            2130968784,
            2130968785,
            2130968786,
            2130968787,
            2130968788,
            2130968793,
            2130968794,
            2130968795,
            2130968797,
            2130968813,
            2130968814,
            2130968815,
            2130968816,
            2130968817,
            2130968818,
            2130968819,
            2130969063,
            2130969211,
            2130969232,
            2130969237,
            2130969660,
            2130969687,
            2130969698,
            2130969716,
            2130969907,
            2130969922
    };

    /**
     * Seven values; 2130969684 and 2130969729 also appear in SeekBarAttrs.
     */
    public static final int[] SwitchAttrs = {
            2130968768, 2130968789, 2130968790, 2130968791,
            2130969684, 2130969728, 2130969729
    };

    /**
     * Two values three apart; no other array in this class holds either of them.
     */
    public static final int[] ProgressAttrs = {
            2130968809,
            2130968812
    };

    /**
     * Three values; the middle one, 2130969454, is also the sole value of DividerAttrs.
     */
    public static final int[] DrawerAttrs = {
            2130968810,
            2130969454,
            2130969685
    };

    /**
     * Two consecutive values; the first is also the sole value of ImageViewAttrs.
     */
    public static final int[] ChipGroupAttrs = {
            2130968686,
            2130968687
    };

    public static final int[] ImageViewAttrs = {
            2130968686
    };

    public static final int[] RadioAttrs = {
            2130969225, 2130969394
    };

    /**
     * Three values, two smaller ones placed before 2130969181.
     */
    public static final int[] TabAttrs = {
            16843017,
            16843264,
            2130969181
    };

    public static final int[] SliderAttrs = {
            2130969250,
            2130969257,
            2130970003,
            2130970005,
            2130970006
    };

    /**
     * Seven values; the last four are consecutive, 2130969723 through 2130969726.
     */
    public static final int[] CheckBoxAttrs = {
            16843296,
            16843916,
            2130969035,
            2130969723,
            2130969724,
            2130969725,
            2130969726
    };

    /**
     * Twenty-four values; its consecutive run from 16843191 to 16843194 also opens NavViewAttrs.
     */
    public static final int[] MenuAttrs = {
            16842964,
            16843014,
            16843191,
            16843192,
            16843193,
            16843194,
            16843237,
            2130968662,
            2130968663,
            2130968958,
            2130969043,
            2130969231,
            2130969233,
            2130969235,
            2130969236,
            2130969238,
            2130969239,
            2130969582,
            2130969660,
            2130969687,
            2130969698,
            2130969782,
            2130969783,
            2130969973
    };

    /**
     * Six values, five of which also appear in SeekBarAttrs; only 2130968735 is its own.
     */
    public static final int[] RatingAttrs = {
            16842766,
            16843027,
            2130968735,
            2130969263,
            2130969687,
            2130969698
    };

    /**
     * Eight values; it differs from RatingAttrs by holding 2130968767, 2130969684 and 2130969729
     * in place of 2130968735.
     */
    public static final int[] SeekBarAttrs = {
            16842766,
            16843027,
            2130968767,
            2130969263,
            2130969684,
            2130969687,
            2130969698,
            2130969729
    };

    /**
     * Eleven values, ending with the consecutive run 2130970059 to 2130970061.
     */
    public static final int[] BottomNavAttrs = {
            16843277,
            2130968662,
            2130968988,
            2130968989,
            2130968990,
            2130968991,
            2130969570,
            2130969644,
            2130970059,
            2130970060,
            2130970061
    };

    /**
     * Ten values; the first four match the run in MenuAttrs, and 2130969300 also appears in
     * AppBarAttrs.
     */
    public static final int[] NavViewAttrs = {
            16843191,
            16843192,
            16843193,
            16843194,
            2130969272,
            2130969286,
            2130969287,
            2130969294,
            2130969295,
            2130969300
    };

    /**
     * Thirteen values; 2130968769, 2130968774 and 2130969660 are shared with TextAppearanceAttrs.
     */
    public static final int[] ToolbarLayoutAttrs = {
            16843237,
            2130968744,
            2130968769,
            2130968771,
            2130968772,
            2130968773,
            2130968774,
            2130969660,
            2130969687,
            2130969698,
            2130969771,
            2130969782,
            2130969783
    };

    /**
     * Eleven values; its last, 2130970024, is also in ExtraAttrs and is the sole value of
     * MaterialAttrs.
     */
    public static final int[] CardAttrs = {
            16843015,
            2130968727,
            2130968729,
            2130968731,
            2130968732,
            2130968738,
            2130968760,
            2130968776,
            2130969065,
            2130969072,
            2130970024
    };

    public static final int[] FabAttrs = {
            2130969008,
            2130969010,
            2130969011,
            2130969013,
            2130969314
    };

    /**
     * Both values also appear in CardAttrs.
     */
    public static final int[] ExtraAttrs = {
            2130968738,
            2130970024
    };

    /**
     * Holds only the recurring pair that also closes or sits near the end of many arrays here.
     */
    public static final int[] TextInputAttrs = {
            2130969687,
            2130969698
    };

    public static final int[] CalendarAttrs = {
            2130968985,
            2130969781
    };

    /**
     * Five values; 16844159 and 2130969393 are also in ActionModeAttrs.
     */
    public static final int[] BadgeAttrs = {
            16843958,
            16844144,
            16844159,
            2130969177,
            2130969393
    };

    /**
     * Three values: 16842804, shared with TextAppearanceAttrs and SpinnerAttrs, plus the two it
     * shares with BadgeAttrs.
     */
    public static final int[] ActionModeAttrs = {
            16842804,
            16844159,
            2130969393
    };

    public static final int[] ChipAttrs = {
            2130969414,
            2130969416,
            2130969564,
            2130969792,
            2130969958
    };

    /**
     * Twelve values, ending with 2130969687 alone, without the 2130969698 that accompanies it in
     * every other array here that holds it.
     */
    public static final int[] ContentAttrs = {
            16843093,
            16843097,
            16843173,
            2130969078,
            2130969079,
            2130969080,
            2130969081,
            2130969082,
            2130969085,
            2130969099,
            2130969419,
            2130969687
    };

    /**
     * Twenty-four values, none below 2130968615; it shares 2130968662 with ButtonBarAttrs,
     * MenuAttrs and others.
     */
    public static final int[] AppBarAttrs = {
            2130968615,
            2130968662,
            2130969043,
            2130969226,
            2130969227,
            2130969234,
            2130969270,
            2130969271,
            2130969273,
            2130969276,
            2130969278,
            2130969279,
            2130969283,
            2130969284,
            2130969285,
            2130969297,
            2130969298,
            2130969299,
            2130969300,
            2130969307,
            2130969308,
            2130969311,
            2130969489,
            2130969492
    };

    public static final int[] DividerAttrs = {
            2130969454
    };

    public static final int[] TimePickerAttrs = {
            2130968694
    };

    /**
     * Ten values from 2130968953 to 2130968963, skipping only 2130968958, which appears in
     * MenuAttrs instead.
     */
    public static final int[] PopupAttrs = {
            2130968953,
            2130968954,
            2130968955,
            2130968956,
            2130968957,
            2130968959,
            2130968960,
            2130968961,
            2130968962,
            2130968963
    };

    /**
     * Eight values; only 2130968952 is not also in ButtonBarAttrs.
     */
    public static final int[] ScrollViewAttrs = {
            16843039,
            16843040,
            16843840,
            2130968662,
            2130968688,
            2130968952,
            2130969687,
            2130969698
    };

    /**
     * Ten values; 2130968662 and 2130969043 also appear in both MenuAttrs and AppBarAttrs.
     */
    public static final int[] CompoundButtonAttrs = {
            16843039,
            2130968613,
            2130968634,
            2130968659,
            2130968662,
            2130968663,
            2130969043,
            2130969480,
            2130969687,
            2130969698
    };

    public static final int[] ShapeAttrs = {
            2130970048
    };

    public static final int[] MaterialAttrs = {
            2130970024
    };

    public static final int[] CoordinatorAttrs = {
            2130969912
    };

    /**
     * Seventy-five values, the largest array in this class, mostly in short consecutive runs such
     * as 2130968710 through 2130968720.
     */
    public static final int[] ThemeOverlayAttrs = {
            16842766,
            16842906,
            16843039,
            16843071,
            16843088,
            16843095,
            16843098,
            2130968710,
            2130968711,
            2130968712,
            2130968713,
            2130968714,
            2130968715,
            2130968716,
            2130968717,
            2130968718,
            2130968719,
            2130968720,
            2130968964,
            2130968965,
            2130968966,
            2130968967,
            2130968968,
            2130968969,
            2130968972,
            2130968973,
            2130969052,
            2130969053,
            2130969054,
            2130969055,
            2130969056,
            2130969057,
            2130969058,
            2130969059,
            2130969066,
            2130969067,
            2130969068,
            2130969069,
            2130969070,
            2130969071,
            2130969073,
            2130969074,
            2130969083,
            2130969206,
            2130969207,
            2130969208,
            2130969209,
            2130969218,
            2130969219,
            2130969220,
            2130969221,
            2130969222,
            2130969597,
            2130969598,
            2130969599,
            2130969600,
            2130969601,
            2130969611,
            2130969612,
            2130969613,
            2130969625,
            2130969626,
            2130969627,
            2130969687,
            2130969698,
            2130969759,
            2130969760,
            2130969761,
            2130969762,
            2130969763,
            2130969764,
            2130969765,
            2130969797,
            2130969798,
            2130969799
    };

    /**
     * Three values; the last two are consecutive.
     */
    public static final int[] SpinnerAttrs = {
            16842804, 2130969061, 2130969062
    };
}
