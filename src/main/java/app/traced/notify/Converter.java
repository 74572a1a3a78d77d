package app.traced.notify;

/**
 * Converts a value into a {@link C5.b_2}.
 *
 * @param <T> the input type to convert
 */

public interface Converter<T> {
    /**
     * Implementations decide how to handle null; EmptyRequestConverter ignores its input entirely.
     */
    aws.smithy.kotlin.runtime.http.request.HttpRequestBuilder convert(T value);
}
