/*
 * Builds, once at class load, an int table that maps each TypographyToken ordinal to a case number
 * from 1 to 30. The table is sized to however many constants the enum has at run time, and any
 * constant not listed keeps 0. Each assignment sits in its own try block, so a listed constant
 * missing from the enum at run time raises NoSuchFieldError, leaves only its own slot unset and
 * does not stop class initialisation.
 */
package app.state;

import tokens.TypographyToken;

public abstract class TypographyStyleMapping {
    // maps each token's ordinal to its case index
    public static final int[] switchMap;

    static {
        // The length follows TypographyToken.values(), so extra constants grow the table and read
        // 0, a number no listed token receives.
        int[] indexes = new int[TypographyToken.values().length];
        try {
            // Example: if DisplayLarge has ordinal 0, indexes[0] becomes 1, so
            // switchMap[DisplayLarge.ordinal()] yields 1.
            indexes[TypographyToken.DisplayLarge.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            // Each later block repeats the pattern with the next case number, so a failure in one
            // does not skip the rest.
            indexes[TypographyToken.DisplayMedium.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            indexes[TypographyToken.DisplaySmall.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            indexes[TypographyToken.HeadlineLarge.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}
        try {
            indexes[TypographyToken.HeadlineMedium.ordinal()] = 5;
        } catch (NoSuchFieldError e) {}
        try {
            indexes[TypographyToken.HeadlineSmall.ordinal()] = 6;
        } catch (NoSuchFieldError e) {}
        try {
            indexes[TypographyToken.TitleLarge.ordinal()] = 7;
        } catch (NoSuchFieldError e) {}
        try {
            indexes[TypographyToken.TitleMedium.ordinal()] = 8;
        } catch (NoSuchFieldError e) {}
        try {
            indexes[TypographyToken.TitleSmall.ordinal()] = 9;
        } catch (NoSuchFieldError e) {}
        try {
            indexes[TypographyToken.BodyLarge.ordinal()] = 10;
        } catch (NoSuchFieldError e) {}
        try {
            indexes[TypographyToken.BodyMedium.ordinal()] = 11;
        } catch (NoSuchFieldError e) {}
        try {
            indexes[TypographyToken.BodySmall.ordinal()] = 12;
        } catch (NoSuchFieldError e) {}
        try {
            indexes[TypographyToken.LabelLarge.ordinal()] = 13;
        } catch (NoSuchFieldError e) {}
        try {
            indexes[TypographyToken.LabelMedium.ordinal()] = 14;
        } catch (NoSuchFieldError e) {}
        try {
            indexes[TypographyToken.LabelSmall.ordinal()] = 15;
        } catch (NoSuchFieldError e) {}
        try {
            // Emphasized variants carry on from 16 to 30, keeping the same Display, Headline,
            // Title, Body, Label order and Large, Medium, Small sizes as the first fifteen.
            indexes[TypographyToken.DisplayLargeEmphasized.ordinal()] = 16;
        } catch (NoSuchFieldError e) {}
        try {
            indexes[TypographyToken.DisplayMediumEmphasized.ordinal()] = 17;
        } catch (NoSuchFieldError e) {}
        try {
            indexes[TypographyToken.DisplaySmallEmphasized.ordinal()] = 18;
        } catch (NoSuchFieldError e) {}
        try {
            indexes[TypographyToken.HeadlineLargeEmphasized.ordinal()] = 19;
        } catch (NoSuchFieldError e) {}
        try {
            indexes[TypographyToken.HeadlineMediumEmphasized.ordinal()] = 20;
        } catch (NoSuchFieldError e) {}
        try {
            indexes[TypographyToken.HeadlineSmallEmphasized.ordinal()] = 21;
        } catch (NoSuchFieldError e) {}
        try {
            indexes[TypographyToken.TitleLargeEmphasized.ordinal()] = 22;
        } catch (NoSuchFieldError e) {}
        try {
            indexes[TypographyToken.TitleMediumEmphasized.ordinal()] = 23;
        } catch (NoSuchFieldError e) {}
        try {
            indexes[TypographyToken.TitleSmallEmphasized.ordinal()] = 24;
        } catch (NoSuchFieldError e) {}
        try {
            indexes[TypographyToken.BodyLargeEmphasized.ordinal()] = 25;
        } catch (NoSuchFieldError e) {}
        try {
            indexes[TypographyToken.BodyMediumEmphasized.ordinal()] = 26;
        } catch (NoSuchFieldError e) {}
        try {
            indexes[TypographyToken.BodySmallEmphasized.ordinal()] = 27;
        } catch (NoSuchFieldError e) {}
        try {
            indexes[TypographyToken.LabelLargeEmphasized.ordinal()] = 28;
        } catch (NoSuchFieldError e) {}
        try {
            indexes[TypographyToken.LabelMediumEmphasized.ordinal()] = 29;
        } catch (NoSuchFieldError e) {}
        try {
            indexes[TypographyToken.LabelSmallEmphasized.ordinal()] = 30;
        } catch (NoSuchFieldError e) {}
        // Assigned once, after all thirty attempts, and every caller reads this same array
        // instance.
        switchMap = indexes;
    }

}
