/*
 * Composes and measures single pager pages on demand. composePage first looks for the page's
 * placeables in its own cache. If they are missing, it checks the items owner's cache of composed
 * measurables, and composes the item through the owner's factory when neither cache has it. It
 * then measures the result and caches it. Each call wraps the placeables in a new Page that
 * carries the layout direction, padding and spacing.
 */
package pager;

import functions.BiAction;
import measure.Measurable;
import lazy.ItemsOwner;
import unit.Constraints;
import unit.LayoutDirection;
import unit.Units;
import lazy.ItemScope;
import ui.Cache;
import maps.LruMap;
import maps.Caches;
import java.util.ArrayList;
import java.util.List;

/** @noinspection unchecked*/
public final class PageComposer {
    public final ItemsOwner layoutContext;
    public final int pageCount;
    public final int pageSpacing;
    public final Cache densityValue;
    public final int startPadding;
    public final int endPadding;
    public final long constraints;
    public final RangePair ownerRef;
    public final LruMap pageCache;
    public final ItemProvider itemProvider;
    public final ItemsOwner itemsOwner;
    public final long density;

    /**
     * Both caches are keyed by index only. A second call for the same index returns the placeables
     * measured by the first call, even if the constraints differ.
     */
    public final Page composePage(int index, long constraints) {
        ItemProvider itemProvider = this.itemProvider;
        Object key = itemProvider.getKey(index);
        itemProvider.prepare(index);
        LruMap pageCache = this.pageCache;
        List list = (List) pageCache.get(index);
        if (list == null) {
            ItemsOwner itemsOwner = this.itemsOwner;
            ItemProvider scope = itemsOwner.items;
            LruMap cache = itemsOwner.cache;
            List<Measurable> list2 = (List) cache.get(index);
            // Composition happens only when the items owner has no measurables for this index. The
            // composed list is stored there, so later lookups reuse it.
            if (list2 == null) {
                Object key2 = scope.getKey(index);
                scope.prepare(index);
                BiAction entryScope = itemsOwner.factory.create(index, key2, null);
                list2 = itemsOwner.owner.compose(entryScope, key2);
                cache.put(index, list2);
            }
            int size = list2.size();
            ArrayList placeables = new ArrayList<>(size);
            for (int i = 0; i < size; i++) {
                placeables.add(list2.get(i).measure(constraints));
            }
            pageCache.put(index, placeables);
            list = placeables;
        }
        // Only the last page gets no trailing spacing. With pageCount 5 and pageSpacing 8, index 4
        // gets 0 and index 3 gets 8.
        int spacing = index != pageCount - 1 ? pageSpacing : 0;
        LayoutDirection layoutDirection = layoutContext.owner.getLayoutDirection();
        ItemScope scope2 = ownerRef.scope;
        // The Page receives two constraint values: the one fixed at construction and the one
        // passed to this call.
        return new Page(index, list, densityValue, layoutDirection, startPadding, endPadding, spacing, this.constraints, key, null, scope2, constraints);
    }


    public PageComposer(long constraints, ItemProvider itemProvider, ItemsOwner itemsOwner, int pageCount, int pageSpacing, Cache density, int startPadding, int endPadding, long constraints2, RangePair owner) {
        // layoutContext and itemsOwner refer to the same object.
        this.layoutContext = itemsOwner;
        this.pageCount = pageCount;
        this.pageSpacing = pageSpacing;
        this.densityValue = density;
        this.startPadding = startPadding;
        this.endPadding = endPadding;
        this.constraints = constraints2;
        this.ownerRef = owner;
        LruMap none = Caches.NONE;
        this.pageCache = new LruMap();
        this.itemProvider = itemProvider;
        this.itemsOwner = itemsOwner;
        // density packs the pixel conversion of the first constraint argument together with
        // Integer.MAX_VALUE through Constraints.of.
        this.density = Constraints.of(Units.toPixels(constraints), Integer.MAX_VALUE, 5);
    }
}
