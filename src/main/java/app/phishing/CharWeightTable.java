/*
 * Builds, once when the class loads, the static character-to-weight map that
 * PhishingDetector.isPhishingUrl reads while turning a URL into model input. The static block
 * fills a fresh CharWeightMap through a fixed run of ErrorLogger.putPair calls and only then
 * publishes it in charWeights, so readers see the map after every call has run. The weights passed
 * run from 1 to 168 with no gaps, two per call. Because the detector looks up one char at a time,
 * each key here is a single character, and a character with no key is skipped rather than given a
 * weight.
 */
package app.phishing;

import app.traced.logging.ErrorLogger;

public final class CharWeightTable {
    /**
     * Set lazily by isPhishingUrl on first use. The weights live in the static field, so an
     * instance holds no state, and creating it only triggers class loading if that has not already
     * happened.
     */
    public static CharWeightTable instance;
    // Weight of each character when a URL is encoded for the model
    public static final CharWeightMap charWeights;

    static {
        // Filled locally and assigned to charWeights only at the end of the block, so the public
        // field is never seen half built.
        CharWeightMap map = new CharWeightMap();
        // Arguments run weight, map, character, weight, character, so each call passes two
        // consecutive weights, each beside one character: here 1.0 sits beside "t" and 2.0 beside
        // "e". The 84 calls cover weights 1 to 168 in ascending order, so a new character takes
        // 169 to keep them unique.
        ErrorLogger.putPair(1.0F, map, "t", 2.0F, "e");
        ErrorLogger.putPair(3.0F, map, "/", 4.0F, "a");
        ErrorLogger.putPair(5.0F, map, "o", 6.0F, "s");
        ErrorLogger.putPair(7.0F, map, "i", 8.0F, "c");
        ErrorLogger.putPair(9.0F, map, "p", 10.0F, "n");
        ErrorLogger.putPair(11.0F, map, "r", 12.0F, ".");
        ErrorLogger.putPair(13.0F, map, "h", 14.0F, "d");
        ErrorLogger.putPair(15.0F, map, "l", 16.0F, "m");
        ErrorLogger.putPair(17.0F, map, "-", 18.0F, "b");
        ErrorLogger.putPair(19.0F, map, "u", 20.0F, "f");
        ErrorLogger.putPair(21.0F, map, "w", 22.0F, "2");
        ErrorLogger.putPair(23.0F, map, "0", 24.0F, "g");
        ErrorLogger.putPair(25.0F, map, "1", 26.0F, ":");
        ErrorLogger.putPair(27.0F, map, "3", 28.0F, "5");
        ErrorLogger.putPair(29.0F, map, "8", 30.0F, "%");
        ErrorLogger.putPair(31.0F, map, "9", 32.0F, "4");
        ErrorLogger.putPair(33.0F, map, "6", 34.0F, "7");
        ErrorLogger.putPair(35.0F, map, "y", 36.0F, "k");
        ErrorLogger.putPair(37.0F, map, "v", 38.0F, "=");
        ErrorLogger.putPair(39.0F, map, "x", 40.0F, "z");
        ErrorLogger.putPair(41.0F, map, "_", 42.0F, "j");
        ErrorLogger.putPair(43.0F, map, "&", 44.0F, "q");
        ErrorLogger.putPair(45.0F, map, "?", 46.0F, ";");
        ErrorLogger.putPair(47.0F, map, "+", 48.0F, "$");
        ErrorLogger.putPair(49.0F, map, "@", 50.0F, "#");
        ErrorLogger.putPair(51.0F, map, "~", 52.0F, "(");
        ErrorLogger.putPair(53.0F, map, ")", 54.0F, "*");
        ErrorLogger.putPair(55.0F, map, "!", 56.0F, "\u00e3");
        ErrorLogger.putPair(57.0F, map, "\u00e2", 58.0F, "'");
        // Keys must stay one UTF-16 char long, because the lookup in isPhishingUrl uses
        // Character.toString on each char. A key of two chars, such as a surrogate pair, would
        // never match.
        ErrorLogger.putPair(59.0F, map, "\u0083", 60.0F, "\u0082");
        ErrorLogger.putPair(61.0F, map, "{", 62.0F, "}");
        ErrorLogger.putPair(63.0F, map, "|", 64.0F, " ");
        ErrorLogger.putPair(65.0F, map, "]", 66.0F, "[");
        ErrorLogger.putPair(67.0F, map, ",", 68.0F, "\u00e9");
        ErrorLogger.putPair(69.0F, map, "^", 70.0F, "\u00bf");
        ErrorLogger.putPair(71.0F, map, "\u00af", 72.0F, "\u00bd");
        ErrorLogger.putPair(73.0F, map, "`", 74.0F, "\\");
        ErrorLogger.putPair(75.0F, map, "\u00a2", 76.0F, "\u00a0");
        ErrorLogger.putPair(77.0F, map, "\u0080", 78.0F, "\u009a");
        ErrorLogger.putPair(79.0F, map, "\u0092", 80.0F, "\u0086");
        ErrorLogger.putPair(81.0F, map, "\u00ef", 82.0F, "\u201a");
        ErrorLogger.putPair(83.0F, map, "\u0430", 84.0F, "\u03b1");
        ErrorLogger.putPair(85.0F, map, "\u03b5", 86.0F, "\u0644");
        ErrorLogger.putPair(87.0F, map, "\u0627", 88.0F, "\ucd5c");
        ErrorLogger.putPair(89.0F, map, "\uc2e0", 90.0F, "\uc815");
        ErrorLogger.putPair(91.0F, map, "\ubcf4", 92.0F, "\u110b");
        ErrorLogger.putPair(93.0F, map, "\u30fc", 94.0F, "\u30f3");
        ErrorLogger.putPair(95.0F, map, "\u30eb", 96.0F, "\u30fb");
        ErrorLogger.putPair(97.0F, map, "\u00e6", 98.0F, "\u0192");
        ErrorLogger.putPair(99.0F, map, "\u00b0", 100.0F, "<");
        ErrorLogger.putPair(101.0F, map, ">", 102.0F, "\u00e1");
        ErrorLogger.putPair(103.0F, map, "\u011b", 104.0F, "\u062a");
        ErrorLogger.putPair(105.0F, map, "\u0633", 106.0F, "\u00eb");
        ErrorLogger.putPair(107.0F, map, "\u00f4", 108.0F, "\u00e7");
        ErrorLogger.putPair(109.0F, map, "\u1167", 110.0F, "\u1100");
        ErrorLogger.putPair(111.0F, map, "\u1175", 112.0F, "\u1109");
        ErrorLogger.putPair(113.0F, map, "\u1165", 114.0F, "\u116d");
        ErrorLogger.putPair(115.0F, map, "\ub808", 116.0F, "\ub4dc");
        ErrorLogger.putPair(117.0F, map, "\ubca8", 118.0F, "\ubcb3");
        ErrorLogger.putPair(119.0F, map, "\ucee4", 120.0F, "\ubc84");
        ErrorLogger.putPair(121.0F, map, "\ub304", 122.0F, "\uc2a4");
        ErrorLogger.putPair(123.0F, map, "\ub3d9", 124.0F, "\uc131");
        ErrorLogger.putPair(125.0F, map, "\ub85c", 126.0F, "\u30c7");
        ErrorLogger.putPair(127.0F, map, "\u30c8", 128.0F, "\u7b2c");
        ErrorLogger.putPair(129.0F, map, "\u56de", 130.0F, "\u307e");
        ErrorLogger.putPair(131.0F, map, "\u3061", 132.0F, "\u306a");
        ErrorLogger.putPair(133.0F, map, "\u304b", 134.0F, "\u30ad");
        ErrorLogger.putPair(135.0F, map, "\u30e3", 136.0F, "\u30c9");
        ErrorLogger.putPair(137.0F, map, "\u30a4", 138.0F, "\u30df");
        ErrorLogger.putPair(139.0F, map, "\u30cd", 140.0F, "\u30b7");
        ErrorLogger.putPair(141.0F, map, "\u30e7", 142.0F, "\u7af9");
        ErrorLogger.putPair(143.0F, map, "\u71c8", 144.0F, "\u4ed5");
        ErrorLogger.putPair(145.0F, map, "\u4e8b", 146.0F, "\u8cc7");
        ErrorLogger.putPair(147.0F, map, "\u683c", 148.0F, "\ufffd");
        ErrorLogger.putPair(149.0F, map, "\u200b", 150.0F, "\u017e");
        ErrorLogger.putPair(151.0F, map, "\u00ed", 152.0F, "\u062c");
        ErrorLogger.putPair(153.0F, map, "\u064a", 154.0F, "\u062f");
        ErrorLogger.putPair(155.0F, map, "\u062e", 156.0F, "\u0648");
        ErrorLogger.putPair(157.0F, map, "\u2022", 158.0F, "\u0646");
        ErrorLogger.putPair(159.0F, map, "\u0628", 160.0F, "\u0634");
        ErrorLogger.putPair(161.0F, map, "\u043d", 162.0F, "\u044e");
        ErrorLogger.putPair(163.0F, map, "\u0446", 164.0F, "\u043c");
        ErrorLogger.putPair(165.0F, map, "\u0432", 166.0F, "\u0447");
        ErrorLogger.putPair(167.0F, map, "\u0448", 168.0F, "\u0436");
        // Published last. After this, the map is only read by key, and no shown code writes to it.
        charWeights = map;
    }

}
