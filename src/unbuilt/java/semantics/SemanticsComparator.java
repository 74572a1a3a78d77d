/*
 * Comparator whose behaviour depends on mode, reading target as a different type in each mode.
 * Mode 0 compares with a wrapped Comparator and breaks ties by layout-node z order. Mode 1 wraps
 * another SemanticsComparator and breaks ties by node id. Mode 2 compares the keys a KeySelector
 * extracts, and any other mode compares mapped map-entry keys.
 */
package semantics;

import java.util.Comparator;
import java.util.Map;

import maps.ValueMapper;

import node.LayoutNode;

import app.navigation.NavDisplayKt;

import selectors.KeySelector;

public final class SemanticsComparator implements Comparator {

    public final int mode;

    public final Object target;

    public SemanticsComparator(int mode, Object target) {
        this.mode = mode;
        this.target = target;
    }

    @Override // java.util.Comparator
    public final int compare(Object obj, Object obj2) {
        switch (mode) {
            case 0:
                int result = ((Comparator) target).compare(obj, obj2);
                if (result != 0) {
                    return result;
                }
                LayoutNode layoutNode = ((SemanticsNode) obj).layoutNode;
                LayoutNode layoutNode2 = ((SemanticsNode) obj2).layoutNode;
                return LayoutNode.zComparator.compare(layoutNode, layoutNode2);
            case 1:
                int result2 = ((SemanticsComparator) target).compare(obj, obj2);
                return result2 != 0 ? result2 : NavDisplayKt.compareNullable(Integer.valueOf(((SemanticsNode) obj).id), Integer.valueOf(((SemanticsNode) obj2).id));
            case 2:
                KeySelector selector = (KeySelector) target;
                return NavDisplayKt.compareNullable((Comparable) selector.invoke(obj), (Comparable) selector.invoke(obj2));
            default:
                // The arguments are swapped, so the entry whose mapped key is larger sorts first.
                return NavDisplayKt.compareNullable(((ValueMapper) target).map(((Map.Entry) obj2).getKey()), ((ValueMapper) target).map(((Map.Entry) obj).getKey()));
        }
    }

    /**
     * Equivalent to mode 0 with the given comparator.
     */
    public SemanticsComparator(Comparator target) {
        this.mode = 0;
        this.target = target;
    }
}
