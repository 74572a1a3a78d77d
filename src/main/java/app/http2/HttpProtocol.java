/*
 * Supported HTTP protocol versions, each holding the identifier string passed to its constructor;
 * for example getProtocolId on HTTP2 returns "h2".
 */
package app.http2;

public enum HttpProtocol {
    HTTP1_1("http/1.1"),
    HTTP2("h2"),
    H2_PRIOR_KNOWLEDGE("h2_prior_knowledge"),
    HTTP3("h3");

    private static final kotlin.enums.EnumEntries $ENTRIES = kotlin.enums.EnumEntriesKt.enumEntries(values());
    private final String protocolId;

    public static kotlin.enums.EnumEntries getEntries() {
        return $ENTRIES;
    }

    HttpProtocol(String str) {
        this.protocolId = str;
    }

    public final String getProtocolId() {
        return this.protocolId;
    }
}
