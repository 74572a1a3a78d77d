/*
 * Immutable value pairing a BackendStatus with a wait time in milliseconds; equals, hashCode and
 * toString all cover both fields, so two responses with the same status and wait compare equal.
 */
package app.transport.backend;

public final class BackendResponse {
    public final BackendStatus status;
    public final long nextRequestWaitMillis;

    public BackendResponse(BackendStatus status, long nextRequestWaitMillis) {
        // Rejecting null here lets equals and hashCode use status without their own null checks.
        if (status == null) {
            throw new NullPointerException("Null status");
        }
        this.status = status;
        this.nextRequestWaitMillis = nextRequestWaitMillis;
    }

    public final boolean equals(Object other) {
        if (other == this) return true;
        if (other instanceof BackendResponse) {
            BackendResponse that = (BackendResponse) other;
            return this.status.equals(that.status) && this.nextRequestWaitMillis == that.nextRequestWaitMillis;
        } else {
            return false;
        }
    }

    public final int hashCode() {
        int h = (1 * 1000003) ^ this.status.hashCode();
        long j = this.nextRequestWaitMillis;
        // The long is folded by xoring its high and low halves before the cast; for example -1
        // becomes 0.
        return h * 1000003 ^ ((int) (j ^ (j >>> 32)));
    }

    public final String toString() {
        return "BackendResponse{status=" + this.status + ", nextRequestWaitMillis=" + this.nextRequestWaitMillis + "}";
    }
}
