package app.dispatch;

/**
 * Gives switch statements a case number for each pass, indexed by ordinal.
 */
public abstract class PointerEventTypeMapping {
    // Maps each pass to its case number in a switch
    public static final int[] $SwitchMap$app$dispatch$PointerEventArgs;

    static {
        int[] map = new int[PointerEventArgs.values().length];
        // Each entry is guarded separately, so a constant absent at run time leaves only its slot
        // at 0, which matches no case.
        try {
            map[PointerEventArgs.Initial.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            map[PointerEventArgs.Final.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            map[PointerEventArgs.Main.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        $SwitchMap$app$dispatch$PointerEventArgs = map;
    }
}
