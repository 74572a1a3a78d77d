package purchase;

import java.util.function.Consumer;

/**
 * Receives the result of the purchase check that MainActivity runs on resume. The check itself
 * stores the purchase state; kind 1 (the activity's) needs nothing more from the result.
 */
public final class PurchaseCheckCallback implements Consumer<Boolean> {
    public final int kind;

    public PurchaseCheckCallback(int kind) {
        this.kind = kind;
    }

    @Override
    public void accept(Boolean purchased) {
    }
}
