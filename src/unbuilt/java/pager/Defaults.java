/*
 * Provides EMPTY, a pager measure result with no current page and no pages. It has zero index,
 * offsets and padding, a zero-size delegate, vertical orientation and a scope built on the empty
 * context.
 */
package pager;

import layout.Orientation;
import continuation.EmptyContext;
import concurrent.FlowFactory;
import scopes.ExceptionProvider;
import unit.Constraints;
import unit.Scale;
import app.internal.helpers.SharedHelpers;
import collections.EmptyCollections;

public abstract class Defaults {
    public static final PagedMeasureResult EMPTY;

    static {
        EmptyMeasureResult emptyResult = new EmptyMeasureResult();
        Orientation orientation = Orientation.Vertical;
        ExceptionProvider scope = FlowFactory.create(EmptyContext.INSTANCE);
        Scale scale = SharedHelpers.defaultScale();
        long constraints = Constraints.of(0, 0, 15);
        // EMPTY is built once in the static initializer, so every caller shares one instance. Its
        // page list is empty, so copyWithScroll on it always returns null.
        EMPTY = new PagedMeasureResult(null, 0, false, 0.0F, emptyResult, 0.0F, false, scope, scale, constraints, EmptyCollections.INSTANCE, 0, 0, 0, orientation, 0, 0);
    }
}
