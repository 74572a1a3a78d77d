/*
 * Marker interface that adds no members to BaseMarker.
 */
package app.marker;

import app.base.BaseMarker;

public interface Marker extends BaseMarker {}
