/*
 * Listener that only keeps the RangePair it was created for.
 */
package pager;

import ui.Listener;

public final class Callback implements Listener {
    public final RangePair owner;

    public Callback(RangePair owner) {
        this.owner = owner;
    }


}
