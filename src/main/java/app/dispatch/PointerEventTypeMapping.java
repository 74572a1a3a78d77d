/*
 * Lookup table from PointerEventPass ordinal to a small case number: Initial is 1, Final is 2,
 * Main is 3, and any other pass is 0.
 */
package app.dispatch;

import androidx.compose.ui.input.pointer.PointerEventPass;

public abstract class PointerEventTypeMapping {
    // Maps each pass to its case number in a switch
    public static final int[] $SwitchMap$app$dispatch$PointerEventArgs;

    static {
        // The array is sized by the enum's constant count so every ordinal is a valid index, and
        // slots left unset stay 0.
        int[] map = new int[PointerEventPass.values().length];
        // Each entry is guarded so that a constant missing at run time leaves its slot at 0
        // instead of failing class initialization.
        try {
            map[PointerEventPass.Initial.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            map[PointerEventPass.Final.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            map[PointerEventPass.Main.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        $SwitchMap$app$dispatch$PointerEventArgs = map;
    }
}
