/*
 * Prepares text for display inside surrounding text of a known base direction by adding Unicode
 * direction marks and embedding controls, with one shared formatter for each context. wrap judges
 * the text's direction with TextDirectionHeuristics. It then uses getEntryDirection and
 * getExitDirection, which scan the text through a BidiTextScanner forward from the start and
 * backward from the end, to decide whether a mark goes before and after. Both scans return -1 for
 * left-to-right, 1 for right-to-left, and 0 when nothing decides.
 */
package app.text.bidi;

import android.text.SpannableStringBuilder;

public final class BidiFormatter {
    public static final BidiFormatter DEFAULT_LTR_INSTANCE;
    public static final BidiFormatter DEFAULT_RTL_INSTANCE;
    /**
     * The left-to-right mark U+200E and right-to-left mark U+200F that wrap places around text.
     */
    public static final String LRM_STRING;
    public static final String RLM_STRING;
    /**
     * True when the surrounding text is right-to-left; wrap compares the text's direction against
     * it.
     */
    public final boolean mIsRtlContext;

    static {
        AppRatingCache defaultHeuristic = TextDirectionHeuristics.DEFAULT;
        LRM_STRING = Character.toString('\u200e');
        RLM_STRING = Character.toString('\u200f');
        DEFAULT_RTL_INSTANCE = new BidiFormatter(true);
        DEFAULT_LTR_INSTANCE = new BidiFormatter(false);
    }

    public BidiFormatter(boolean isRtlContext) {
        AppRatingCache ltrHeuristic = TextDirectionHeuristics.LTR;
        this.mIsRtlContext = isRtlContext;
    }

    /**
     * The direction comes from the first strong character outside any embedding or, when the first
     * content sits inside embeddings, from the control that opened that level.
     */
    public static int getEntryDirection(CharSequence charSequence) {
        BidiTextScanner scanner = new BidiTextScanner(charSequence);
        scanner.charIndex = 0;
        int firstNonEmptyLevel = 0;
        int embeddingLevelDirection = 0;
        int embeddingLevel = 0;
        while (true) {
            int index = scanner.charIndex;
            // Stops at the end of the text, or once any character other than a boundary neutral or
            // an embedding control appears inside an embedding.
            if (index >= scanner.length || firstNonEmptyLevel != 0) {
                break;
            }
            CharSequence text = scanner.text;
            byte directionality;
            // A high surrogate is decoded as a full code point and skipped by its char count;
            // single chars below U+0700 use the scanner's cached table, and other chars are looked
            // up through Character.
            if (Character.isHighSurrogate(scanner.lastChar = text.charAt(index))) {
                int codePoint = Character.codePointAt(text, scanner.charIndex);
                int previousIndex = scanner.charIndex;
                scanner.charIndex = Character.charCount(codePoint) + previousIndex;
                directionality = Character.getDirectionality(codePoint);
            } else {
                scanner.charIndex++;
                char ch = scanner.lastChar;
                if (ch < '\u0700') {
                    directionality = BidiTextScanner.DIRECTIONALITY_CACHE[ch];
                } else {
                    directionality = Character.getDirectionality(ch);
                }
            }
            // These are Character directionality codes: 0 is left-to-right, 1 and 2 are
            // right-to-left, 9 is boundary neutral (skipped), 14 and 15 are LRE and LRO, 16 and 17
            // are RLE and RLO, and 18 is PDF.
            if (directionality != 0) {
                if (directionality != 1 && directionality != 2) {
                    if (directionality == 9) {
                        continue;
                    }
                    switch (directionality) {
                        case 14:
                        case 15:
                            embeddingLevel++;
                            embeddingLevelDirection = -1;
                            continue;
                        case 16:
                        case 17:
                            embeddingLevel++;
                            embeddingLevelDirection = 1;
                            continue;
                        case 18:
                            embeddingLevel--;
                            embeddingLevelDirection = 0;
                            continue;
                        default:
                            break;
                    }
                } else if (embeddingLevel == 0) {
                    return 1;
                }
            } else if (embeddingLevel == 0) {
                return -1;
            }
            firstNonEmptyLevel = embeddingLevel;
        }
        // Example: RLE followed by "abc" ends at level 1 with direction 1 and returns 1. For RLE,
        // RLE, PDF, "a", the PDF reset the direction to 0, so the walk back raises the level to 2
        // at the PDF, passes the inner RLE, and returns 1 at the outer RLE.
        if (firstNonEmptyLevel != 0) {
            if (embeddingLevelDirection != 0) {
                return embeddingLevelDirection;
            }
            // Walk back to find the embedding that opened the first non-empty level
            while (scanner.charIndex > 0) {
                switch (scanner.previousDirectionality()) {
                    case 14:
                    case 15:
                        if (firstNonEmptyLevel == embeddingLevel) {
                            return -1;
                        }
                        break;
                    case 16:
                    case 17:
                        if (firstNonEmptyLevel == embeddingLevel) {
                            return 1;
                        }
                        break;
                    case 18:
                        embeddingLevel++;
                        continue;
                    default:
                        continue;
                }
                embeddingLevel--;
            }
        }
        return 0;
    }

    /**
     * Scans backward from the end, so a PDF raises the level and an opening control lowers it; the
     * last strong character at level 0 decides, or else the opener of the last non-empty run.
     */
    public static int getExitDirection(CharSequence charSequence) {
        BidiTextScanner scanner = new BidiTextScanner(charSequence);
        scanner.charIndex = scanner.length;
        int embeddingLevel = 0;
        outer:
        while (true) {
            // The level of the last non-empty run; continue outer refreshes it from embeddingLevel
            // while it is 0. Example: "x" inside RLE and PDF at the end sets it to 1, and reaching
            // that RLE at level 1 returns 1.
            int lastNonEmptyLevel = embeddingLevel;
            while (scanner.charIndex > 0) {
                byte directionality = scanner.previousDirectionality();
                if (directionality != 0) {
                    if (directionality != 1 && directionality != 2) {
                        if (directionality != 9) {
                            switch (directionality) {
                                case 14:
                                case 15:
                                    if (lastNonEmptyLevel == embeddingLevel) {
                                        return -1;
                                    }
                                    break;
                                case 16:
                                case 17:
                                    if (lastNonEmptyLevel == embeddingLevel) {
                                        return 1;
                                    }
                                    break;
                                case 18:
                                    embeddingLevel++;
                                    continue;
                                default:
                                    if (lastNonEmptyLevel == 0) {
                                        continue outer;
                                    }
                                    continue;
                            }
                            embeddingLevel--;
                        }
                        continue;
                    }
                    if (embeddingLevel != 0) {
                        if (lastNonEmptyLevel == 0) {
                            continue outer;
                        }
                        continue;
                    }
                    return 1;
                }
                if (embeddingLevel == 0) {
                    return -1;
                }
                if (lastNonEmptyLevel == 0) {
                    continue outer;
                }
            }
            return 0;
        }
    }

    /**
     * Returns null for null input. isRtl is the default heuristic's verdict on the whole text; it
     * picks the heuristic used for the marks and decides whether to embed.
     */
    public final SpannableStringBuilder wrap(CharSequence charSequence) {
        AppRatingCache defaultHeuristic = TextDirectionHeuristics.DEFAULT;
        if (charSequence == null) {
            return null;
        }
        boolean isRtl = defaultHeuristic.isRtl(charSequence, charSequence.length());
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
        boolean startIsRtl = (isRtl ? TextDirectionHeuristics.RTL : TextDirectionHeuristics.LTR).isRtl(charSequence, charSequence.length());
        String str = "";
        // In an LTR context, LRM goes first when the text is judged RTL or enters RTL; in an RTL
        // context, RLM goes first when it is judged LTR or enters LTR.
        if (!this.mIsRtlContext && (startIsRtl || getEntryDirection(charSequence) == 1)) {
            str = LRM_STRING;
        } else {
            if (this.mIsRtlContext && (!startIsRtl || getEntryDirection(charSequence) == -1)) {
                str = RLM_STRING;
            }
        }
        spannableStringBuilder.append(str);
        // Embeds only when the text's judged direction differs from the context; otherwise the
        // text is appended unchanged.
        if (isRtl != this.mIsRtlContext) {
            // Embed with RLE or LRE and close with PDF
            spannableStringBuilder.append(isRtl ? '\u202b' : '\u202a');
            spannableStringBuilder.append(charSequence);
            spannableStringBuilder.append('\u202c');
        } else {
            spannableStringBuilder.append(charSequence);
        }
        boolean endIsRtl = (isRtl ? TextDirectionHeuristics.RTL : TextDirectionHeuristics.LTR).isRtl(charSequence, charSequence.length());
        String suffix = "";
        // Follows the same rule as the prefix but uses getExitDirection, so the trailing mark
        // depends on how the text ends.
        if (!this.mIsRtlContext && (endIsRtl || getExitDirection(charSequence) == 1)) {
            suffix = LRM_STRING;
        } else {
            if (this.mIsRtlContext && (!endIsRtl || getExitDirection(charSequence) == -1)) {
                suffix = RLM_STRING;
            }
        }
        spannableStringBuilder.append(suffix);
        return spannableStringBuilder;
    }
}
