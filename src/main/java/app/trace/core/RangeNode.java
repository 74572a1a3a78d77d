/*
 * Tree node that holds a low..high integer range, a parent link and a map of children. The
 * constructor accepts only low <= high, for example (3, 3) but not (4, 3), and leaves the node
 * without a parent.
 */
package app.trace.core;

import java.util.HashMap;

public final class RangeNode {
  public final int high;
  public int low;
  public RangeNode parent;
  public final HashMap children = new HashMap<>(0);

  public RangeNode(int newLow, int newMax) {
    if (newLow <= newMax) {
      this.low = newLow;
      this.high = newMax;
      this.parent = null;
    } else {
      throw new IllegalArgumentException();
    }
  }

  @Override
  public final String toString() {
    // The name comes from the identity hash, so two nodes with equal ranges still print
    // differently.
    return "Node" + System.identityHashCode(this);
  }
}
