/*
 * Orders semantics nodes by geometry. collectNodes walks the tree and gathers eligible nodes into
 * a flat list. For nodes whose HIDE_CHILDREN property is true, it sorts their children separately
 * into a map keyed by id. sortByGeometry groups the list into rows, orders the rows and the nodes
 * within them, applies the SORT_ORDER sort, and splices each group's children back in.
 */
package semantics;

import app.storage.s3.RectConverter;

import comparators.SortKeyComparator;

import direction.LayoutDirection;

import geometry.FloatRect;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.List;

import maps.EmptyMaps;
import maps.IntListMap;

import app.coroutines.DispatchFunction;

import sorting.ListUtils;

import tuples.KeyFloatPair;

public abstract class SemanticsSorter {

    public static final MergeRules sortKey = MergeRules.SORT_ORDER;

    /**
     * Index 0 wraps BoundsOrder.HORIZONTAL and index 1 wraps BoundsOrder.VERTICAL; each falls back
     * to z order and then to node id on ties.
     */
    public static final Comparator[] directionComparators = new Comparator[2];

    static {
        for (int i = 0; i < 2; i++) {
            BoundsOrder order = i == 0 ? BoundsOrder.HORIZONTAL : BoundsOrder.VERTICAL;
            SemanticsComparator byBounds = new SemanticsComparator(order);
            directionComparators[i] = new SemanticsComparator(1, byBounds);
        }
    }

    /**
     * A node enters the list only when function1 accepts it and it is either a group or accepted
     * by function12. function12 also decides, during splicing, whether a group node stays in the
     * result.
     */
    public static ArrayList sortByGeometry(SemanticsNode semanticsNode, DispatchFunction function1, DispatchFunction function12, List list) {
        IntListMap emptyMap = EmptyMaps.EMPTY;
        IntListMap groups = new IntListMap();
        ArrayList arrayList = new ArrayList();
        int size = list.size();
        for (int i = 0; i < size; i++) {
            collectNodes((SemanticsNode) list.get(i), arrayList, function1, function12, groups);
        }
        int rtl = semanticsNode.layoutNode.layoutDirection == LayoutDirection.Rtl ? 1 : 0;
        // Group the nodes into rows of vertically overlapping bounds
        ArrayList rows = new ArrayList(arrayList.size() / 2);
        int lastNode = RectConverter.lastIndex(arrayList);
        if (lastNode >= 0) {
            int nodeIndex = 0;
            while (true) {
                SemanticsNode nodeAt = (SemanticsNode) arrayList.get(nodeIndex);
                placed: {
                    // The first node always opens a row; each later node joins the first row whose
                    // vertical span overlaps its own.
                    if (nodeIndex != 0) {
                        float top = nodeAt.getBounds().top;
                        float bottom = nodeAt.getBounds().bottom;
                        boolean emptyHeight = top >= bottom;
                        int lastRow = RectConverter.lastIndex(rows);
                        if (lastRow >= 0) {
                            int rowIndex = 0;
                            while (true) {
                                FloatRect rowRect = (FloatRect) ((KeyFloatPair) rows.get(rowIndex)).rect;
                                float rowTop = rowRect.top;
                                float rowBottom = rowRect.bottom;
                                // Both spans need positive height. Example: a row spanning 0..50
                                // and a node spanning 40..80 overlap because 40 < 50, so the row
                                // narrows to 40..50 and its left is clamped to at least 0. A later
                                // node spanning 55..70 then starts its own row.
                                if (!emptyHeight && !(rowTop >= rowBottom) && Math.max(top, rowTop) < Math.min(bottom, rowBottom)) {
                                    FloatRect merged = new FloatRect(Math.max(rowRect.left, 0.0f), Math.max(rowRect.top, top),
                                            Math.min(rowRect.right, Float.POSITIVE_INFINITY), Math.min(rowBottom, bottom));
                                    rows.set(rowIndex, new KeyFloatPair(merged, ((KeyFloatPair) rows.get(rowIndex)).nodes));
                                    ((List) ((KeyFloatPair) rows.get(rowIndex)).nodes).add(nodeAt);
                                    break placed;
                                }
                                if (rowIndex == lastRow) {
                                    break;
                                }
                                rowIndex++;
                            }
                        }
                    }
                    rows.add(new KeyFloatPair(nodeAt.getBounds(), RectConverter.asList(new SemanticsNode[]{nodeAt})));
                }
                if (nodeIndex == lastNode) {
                    break;
                }
                nodeIndex++;
            }
        }
        ListUtils.sortWith(rows, BoundsOrder.TOP_FIRST);
        ArrayList sorted = new ArrayList();
        // rtl ^ 1 picks index 1 (VERTICAL) for left-to-right layouts and index 0 (HORIZONTAL) for
        // right-to-left.
        Comparator comparator = directionComparators[rtl ^ 1];
        int size4 = rows.size();
        for (int i = 0; i < size4; i++) {
            KeyFloatPair row = (KeyFloatPair) rows.get(i);
            ListUtils.sortWith((List) row.nodes, comparator);
            sorted.addAll((Collection) row.nodes);
        }
        ListUtils.sortWith(sorted, new SortKeyComparator(1, sortKey));
        // Insert each group's sorted children after (or in place of) the group node
        int index = 0;
        // The bound is re-read on each pass because splicing changes the size. Example: [A, G, B]
        // with G's children [c1, c2] gives [A, G, c1, c2, B] when function12 accepts G, and [A,
        // c1, c2, B] otherwise.
        while (index <= RectConverter.lastIndex(sorted)) {
            List list2 = (List) groups.get(((SemanticsNode) sorted.get(index)).id);
            if (list2 != null) {
                if (!(Boolean) function12.invoke(sorted.get(index))) {
                    sorted.remove(index);
                } else {
                    index++;
                }
                sorted.addAll(index, list2);
                // Skips the spliced children, whose own recursive sortByGeometry call already
                // expanded any nested groups.
                index += list2.size();
                continue;
            }
            index++;
        }
        return sorted;
    }

    /**
     * Shares arrayList and intListMap with the caller. A group's sorted children appear in the
     * final result only at the position of the group node itself.
     */
    public static void collectNodes(SemanticsNode semanticsNode, ArrayList arrayList, DispatchFunction dispatchFunction, DispatchFunction dispatchFunction2, IntListMap intListMap) {
        SemanticsConfiguration configuration = semanticsNode.configuration;
        AccessibilityKey accessibilityKey = SettingsKey.HIDE_CHILDREN;
        Object obj = configuration.props.get(accessibilityKey);
        if (obj == null) {
            obj = Boolean.FALSE;
        }
        boolean isGroup = ((Boolean) obj).booleanValue();
        if (isGroup || ((Boolean) dispatchFunction2.invoke(semanticsNode)).booleanValue()) {
            if (((Boolean) dispatchFunction.invoke(semanticsNode)).booleanValue()) {
                arrayList.add(semanticsNode);
            }
        }
        if (isGroup) {
            // A group stops the descent: its subtree is ordered by a separate sortByGeometry call
            // with a fresh map.
            intListMap.put(semanticsNode.id, sortByGeometry(semanticsNode, dispatchFunction, dispatchFunction2, SemanticsNode.childrenOf(7, semanticsNode)));
            return;
        }
        List children = SemanticsNode.childrenOf(7, semanticsNode);
        int size = children.size();
        for (int i = 0; i < size; i++) {
            collectNodes((SemanticsNode) children.get(i), arrayList, dispatchFunction, dispatchFunction2, intListMap);
        }
    }

}
