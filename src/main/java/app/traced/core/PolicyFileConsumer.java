/*
 * Ignores the downloaded value and only tells the listener that a policy file finished: kind 0
 * marks PUBLIC_POLICY and any other kind marks POLICY.
 */
package app.traced.core;

import app.parsing.TaggedHolder;

import java.util.function.Consumer;

public final class PolicyFileConsumer implements Consumer {

    public final int kind;
    public final TaggedHolder listener;

    public PolicyFileConsumer(TaggedHolder listener, int kind) {
        this.kind = kind;
        this.listener = listener;
    }

    @Override
    public final void accept(Object o) {
        switch (kind) {
            case 0:
                listener.markStateAndNotify(PolicyType.PUBLIC_POLICY);
                return;
            case 1:
                listener.markStateAndNotify(PolicyType.POLICY);
                return;
            // Kind 1 and unknown kinds give the same POLICY result.
            default:
                listener.markStateAndNotify(PolicyType.POLICY);
                return;
        }
    }
}
