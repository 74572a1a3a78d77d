/*
 * Measure result with zero width and height, an empty alignment-line map and a placement step that
 * does nothing. Defaults.EMPTY uses it as its delegate.
 */
package pager;

import collections.EmptyMaps;
import measure.MeasureResult;

import java.util.Map;

public final class EmptyMeasureResult implements MeasureResult {
    @Override
    public final Map alignmentLines() {
        return EmptyMaps.INSTANCE;
    }

    @Override
    public final void placeChildren() {
    }

    @Override
    public final int width() {
        return 0;
    }

    @Override
    public final int height() {
        return 0;
    }
}
