/*
 * Names a semantics property and carries the MergeRule that combines its values, plus a
 * mergeDescendants flag. Every constructor funnels into the (name, MergeRule) form and then
 * adjusts the flag, which otherwise stays false.
 */
package semantics;

import functions.MergeRule;

public final class AccessibilityKey {
    public final String name;
    public final MergeRule merger;
    public boolean mergeDescendants;

    public AccessibilityKey(String name) {
        this(name, MergeRules.DEFAULT);
    }

    /**
     * The int argument is not used; a key built this way merges descendants.
     */
    public AccessibilityKey(String name, int mergePolicy) {
        this(name);
        this.mergeDescendants = true;
    }

    /**
     * The flag is assigned after the delegated constructor runs, so the passed value wins.
     */
    public AccessibilityKey(String name, boolean mergeDescendants, MergeRule mergePolicy) {
        this(name, mergePolicy);
        this.mergeDescendants = mergeDescendants;
    }

    public AccessibilityKey(String name, MergeRule mergePolicy) {
        this.name = name;
        this.merger = mergePolicy;
    }

    @Override
    public String toString() {
        return "AccessibilityKey: " + this.name;
    }
}
