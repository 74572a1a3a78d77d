package app.dispatch;

import density.ProviderRef;

/**
 * Has no members of its own; it only names the provider contract for pointer input.
 */
public interface PointerInputScope extends ProviderRef {
}
