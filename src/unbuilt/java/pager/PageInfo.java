/*
 * Mutable page state, plus a helper that gives the index just beyond the laid-out pages in either
 * direction.
 */
package pager;

import collections.CollectionsKt;
import lazy.ItemHandle;

import java.util.List;

public final class PageInfo {
    public int index;
    public float scrollOffset;
    public ItemHandle layout;
    public int pageCount;
    public boolean hasPendingScroll;

    public static int adjacentPageIndex(PagedMeasureResult result, boolean forward) {
        // Forward uses the last page's index plus one; backward uses the first page's index minus
        // one. Pages 3 to 5 give 6 or 2.
        return forward ? ((Page) CollectionsKt.last((List) result.pages)).index + 1 : ((Page) CollectionsKt.first((List) result.pages)).index - 1;
    }
}
