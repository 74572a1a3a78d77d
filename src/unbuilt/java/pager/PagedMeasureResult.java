/*
 * Result of measuring a pager. It holds the visible pages, the current page and its index, the
 * scroll offset, content bounds and padding. It forwards size, alignment lines, rulers and
 * placement to a wrapped MeasureResult. copyWithScroll builds a new result for a small scroll by
 * shifting the existing pages in place rather than measuring again. It returns null whenever the
 * shift cannot be applied.
 */
package pager;

import collections.CollectionsKt;
import concurrent.StoreOwner;
import functions.DatabaseAction;
import layout.Orientation;
import measure.MeasureResult;
import unit.ProviderRef;
import java.util.Collection;
import java.util.List;
import java.util.Map;

/** @noinspection unchecked*/
public final class PagedMeasureResult implements MeasureResult {
    public final Page page;
    public final int pageIndex;
    public final boolean reverse;
    public final float scrollOffset;
    public final MeasureResult delegate;
    public final float spacing;
    public final boolean canScroll;
    public final StoreOwner scopeData;
    public final ProviderRef density;
    public final long size;
    public final Object pages;
    public final int beforeContent;
    public final int afterContent;
    public final int itemCount;
    public final Orientation placement;
    public final int beforePadding;
    public final int afterPadding;


    /**
     * Returns null in any of these cases: canScroll is set; there are no pages or no current page;
     * the new index (pageIndex minus scroll) falls outside 0 to the current page's size; or the
     * first or last page is a placeholder.
     */
    public final PagedMeasureResult copyWithScroll(int scroll, boolean allowScroll) {
        Page pagesList;
        Page pagesList2;
        int siblingPageIndex;
        if (canScroll || ((List) pages).isEmpty() || (pagesList = page) == null) {
            return null;
        }
        int size = pagesList.size;
        int newPageIndex = pageIndex - scroll;
        if (newPageIndex < 0 || newPageIndex >= size) {
            return null;
        }
        pagesList = (Page) CollectionsKt.first((List) pages);
        pagesList2 = (Page) CollectionsKt.last((List) pages);
        if (pagesList.placeholder || pagesList2.placeholder) {
            return null;
        }
        // A backward scroll needs more than -scroll pixels of end room on both the first and the
        // last page. A forward scroll needs both gaps to exceed scroll: beforeContent minus the
        // first offset, and afterContent minus the last offset. For example, offsets 0 and 50 with
        // beforeContent 10, afterContent 60 and scroll 1 give min(10, 10) = 10, so the copy goes
        // ahead.
        if (scroll < 0) {
            int availableEndSpace = Math.min((pagesList.offset + pagesList.size) - beforeContent, (pagesList2.offset + pagesList2.size) - afterContent);
            if (availableEndSpace <= -scroll) {
                return null;
            }
        } else if (Math.min(beforeContent - pagesList.offset, afterContent - pagesList2.offset) <= scroll) {
            return null;
        }


        // The page objects and the list are shared with the new result, so this result also sees
        // the shifted offsets.
        for (int i = 0; i < ((Collection) pages).size(); i++) {
            Page childPage = (Page) ((List) pages).get(i);
            int[] layout = childPage.layout;
            if (!childPage.placeholder) {
                // Pages are mutated in place: the offset moves, and within layout only the
                // coordinate on the placement axis shifts (odd indices vertical, even horizontal).
                childPage.offset += scroll;
                for (int i2 = 0; i2 < layout.length; i2++) {
                    if (((i2 & 1) != 0) == (placement == Orientation.Vertical)) {
                        layout[i2] += scroll;
                    }
                }
                if (allowScroll) {
                    for (int j = 0; j < childPage.items.size(); j++) {
                        com.amplifyframework.storage.s3.transfer.worker.a_2.B(childPage.source.keyMap.lookup(childPage.key));
                    }
                }
            }
        }


        // The new result's reverse flag is set if this result's flag was set or the scroll is
        // positive. The scroll also becomes its scrollOffset.
        boolean newShouldAllowScroll = (reverse || scroll > 0);

        // For example, pageIndex 3 with scroll 1 gives 2.
        siblingPageIndex = (pageIndex - scroll);

        PagedMeasureResult measureResult = new PagedMeasureResult(
                this.page,
                siblingPageIndex,
                newShouldAllowScroll,
                scroll,
                delegate,
                spacing,
                canScroll,
                scopeData,
                density,
                this.size,
                (List) pages,
                beforeContent,
                afterContent,
                itemCount,
                placement,
                beforePadding,
                afterPadding
        );

        return measureResult;
    }

    public final long packedSize() {
        // Width fills the low 32 bits, masked so that a negative int does not sign-extend, and
        // height fills the high 32 bits. Width 100 and height 200 give (200 << 32) | 100.
        return (long) delegate.width() & 0xFFFFFFFFL | ((long) delegate.height()) << 32L;
    }

    @Override
    public final Map alignmentLines() {
        return delegate.alignmentLines();
    }

    @Override
    public final void placeChildren() {
        delegate.placeChildren();
    }

    @Override
    public final int width() {
        return delegate.width();
    }

    @Override
    public final int height() {
        return delegate.height();
    }

    @Override
    public final DatabaseAction rulers() {
        return delegate.rulers();
    }


    /**
     * Parameters map to fields by position, not by name. canScroll sets reverse, canScrollMore
     * sets canScroll, beforePadding sets itemCount, afterPadding sets beforePadding, and
     * paddingStart sets afterPadding.
     */
    public PagedMeasureResult(Page startPage, int pageIndex, boolean canScroll, float scrollOffset, MeasureResult delegate, float spacing, boolean canScrollMore, StoreOwner scopeData, ProviderRef density, long rawSize, List pages, int beforeContent, int afterContent, int beforePadding, Orientation placement, int afterPadding, int paddingStart) {
        this.page = startPage;
        this.pageIndex = pageIndex;
        this.reverse = canScroll;
        this.scrollOffset = scrollOffset;
        this.delegate = delegate;
        this.spacing = spacing;
        this.canScroll = canScrollMore;
        this.scopeData = scopeData;
        this.density = density;
        this.size = rawSize;
        this.pages = pages;
        this.beforeContent = beforeContent;
        this.afterContent = afterContent;
        this.itemCount = beforePadding;
        this.placement = placement;
        this.beforePadding = afterPadding;
        this.afterPadding = paddingStart;
    }


}
