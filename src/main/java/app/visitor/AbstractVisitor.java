/*
 * Base for work on a SupportDatabase over a start and end index range fixed at construction;
 * subclasses supply visit.
 */
package app.visitor;

import app.database.SupportDatabase;

public abstract class AbstractVisitor {
    public final int endIndex;
    public final int startIndex;

    public AbstractVisitor(int startIndex, int endIndex) {
        this.startIndex = startIndex;
        this.endIndex = endIndex;
    }

    public abstract void visit(SupportDatabase supportDatabase);
}
