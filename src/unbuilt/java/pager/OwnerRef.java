/*
 * Plain holder for one fixed RangePair reference.
 */
package pager;

public final class OwnerRef {
    public final RangePair owner;

    public OwnerRef(RangePair owner) {
        this.owner = owner;
    }
}
