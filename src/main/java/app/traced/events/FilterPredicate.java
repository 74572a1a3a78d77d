/*
 * Packs several unrelated predicates into one class: kind picks the test, and operand holds what
 * the argument is checked against. The tests exclude apps whose names are listed, keep documents
 * whose uuid is listed, keep map keys whose value is false, match apps by APK SHA hash, or
 * delegate to a Function.
 */
package app.traced.events;

import app.traced.core.PolicyType;
import app.traced.core.SyncType;
import app.traced.database.entities.Event;
import app.traced.database.entities.PolicyDocument;
import app.traced.model.app.App;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.function.Function;
import java.util.function.Predicate;

import app.parsing.MultiFunctionHolder;
import downloads.ParallelResultConsumer;
import app.parsing.TaggedHolder;

public final class FilterPredicate implements Predicate {

    public final int kind;
    public final Object operand;

    public FilterPredicate(int kind, Object operand) {
        this.kind = kind;
        this.operand = operand;
    }

    @Override
        public final boolean test(Object arg) {
            switch (kind) {
                case 0: {
                    return !((List) operand).contains(((App) arg).getAppName());
                }
                case 1: {
                    return ((ArrayList) operand).contains(((PolicyDocument) arg).getUuid());
                }
                case 2: {
                    // Boolean.FALSE.equals treats a missing key, whose value is null, as not
                    // false. Only entries explicitly stored as false pass.
                    return Boolean.FALSE.equals(((HashMap) ((MultiFunctionHolder)operand).primary).get((SyncType) arg));
                }
                case 3: {
                    // This unboxes the map value directly, so every tested policy type needs an
                    // entry; a missing one throws NullPointerException.
                    return !(Boolean) ((HashMap) ((TaggedHolder) operand).primary).get((PolicyType) arg);
                }
                case 4:{
                    return Boolean.FALSE.equals(((HashMap) ((ParallelResultConsumer)operand).results).get((PolicyDocument) arg));
                }
                case 5: {
                    // Compares the argument's APK hash with the captured app's hash. A null hash
                    // on the argument throws.
                    return ((App) arg).getApk().getShaFileHash().equals(((App) operand).getApk().getShaFileHash());
                }
                default: {
                    // Reached for any kind outside 0 to 5. The operand must be a Function from
                    // Event to Boolean.
                    return (Boolean) ((Function<Event, Boolean>)operand).apply((Event) arg);
                }
            }
        }
}
