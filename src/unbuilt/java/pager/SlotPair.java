/*
 * Mutable pair of start and end Slot references, both null until assigned.
 */
package pager;

import runtime.Slot;

public final class SlotPair {
    public Slot startSlot;
    public Slot endSlot;

}
