/*
 * Immutable wrapper carrying one int, fixed at construction.
 */
package app.bridge;

public final class ValueHolder {
    public final int value;

    public ValueHolder(int value) {
        this.value = value;
    }
}
