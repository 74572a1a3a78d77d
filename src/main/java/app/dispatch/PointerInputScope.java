/*
 * Marker interface that adds nothing to Density, so implementers supply only its unit conversions.
 */
package app.dispatch;

import androidx.compose.ui.unit.Density;

public interface PointerInputScope extends Density {
}
