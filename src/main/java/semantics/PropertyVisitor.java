/*
 * Callback that receives one semantics property key and its value per call.
 */
package semantics;

public interface PropertyVisitor {
    public void visit(androidx.compose.ui.semantics.SemanticsPropertyKey<?> key, Object value);
}
