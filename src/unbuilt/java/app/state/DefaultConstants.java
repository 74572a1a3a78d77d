/*
 * Holds defaultIndex, fixed at 0, and its static block touches one value from each of five token
 * classes, so loading this class loads them too; the local values are discarded.
 */
package app.state;

import tokens.FontStyleTokens;
import tokens.BorderRadiusTokens;
import tokens.FontWeightTokens;
import tokens.TextAlignTokens;
import tokens.PaddingTokens;

public abstract class DefaultConstants {
    public static final int defaultIndex;

    static {
        defaultIndex = 0;
        // read only so that the token classes are initialised
        int fontStyle = FontStyleTokens.value;
        float borderRadius = BorderRadiusTokens.value;
        int fontWeight = FontWeightTokens.value;
        int textAlign = TextAlignTokens.value;
        int padding = PaddingTokens.value;
    }

}
