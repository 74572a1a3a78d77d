package semantics;

/**
 * Callback that takes one property key together with its value.
 */
public interface PropertyVisitor {
    public void visit(AccessibilityKey key, Object value);
}
