/*
 * Sizes a layout to exactly the incoming constraints and ignores its children. Width and height
 * are read from the packed constraints and passed to scope.layout together with a shared placement
 * block.
 */
package app.ui;

import collections.SyncType;

import app.coroutines.MultiLambda;

import layout.DefinitionsRequest;
import layout.ResponseErrorHandler;

import node.MeasureScope;

import java.util.List;

public final class FixedSizeMeasurePolicy implements ResponseErrorHandler {
    /**
     * The class has no state, so one shared instance serves every caller.
     */
    public static final FixedSizeMeasurePolicy INSTANCE = new FixedSizeMeasurePolicy();
    public static final MultiLambda PLACEMENT = new MultiLambda(6);

    @Override
    public final DefinitionsRequest measure(MeasureScope scope, List measurables, long constraints) {
        int width = geometry.Constraints.width(constraints);
        int height = geometry.Constraints.height(constraints);
        // The measurables list is not measured here, so this policy gives the children no size of
        // their own.
        return scope.layout(width, height, SyncType.INSTANCE, PLACEMENT);
    }
}
