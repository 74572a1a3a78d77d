package app.traced.notify;

/**
 * EmptyRequestConverter
 *
 * purpose:
 * ignores its input and returns a newly constructed value.
 */

public final class EmptyRequestConverter implements Converter<kotlin.Unit> {
    public static final EmptyRequestConverter INSTANCE = new EmptyRequestConverter();

    @Override

    public aws.smithy.kotlin.runtime.http.request.HttpRequestBuilder convert(kotlin.Unit unit) {
        // The input is never read, so null input works; each call allocates a new value.
        return new aws.smithy.kotlin.runtime.http.request.HttpRequestBuilder();
    }

}
