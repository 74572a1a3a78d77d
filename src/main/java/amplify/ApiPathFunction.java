/*
 * Turns an optional auth token into REST request options, or turns optional request options into
 * an Amplify GET. Which of the two it does depends on the constructor that built the instance. In
 * token mode, a present token becomes options that carry the path, the body bytes, a JSON content
 * type and a bearer header, and these are passed on wrapped in an Optional. In request mode,
 * present options start a GET whose response and failure consumers both report to the same
 * callback, which receives a JSON object or null. apply always returns null, so results reach the
 * caller only through the callback.
 */
package amplify;

import com.amplifyframework.api.ApiCategory;
import com.amplifyframework.api.rest.RestOptions;
import com.amplifyframework.core.Amplify;

import java.util.Optional;
import java.util.function.Function;

public final class ApiPathFunction implements Function {
    /**
     * 0 builds options from a token and any other value sends the request. Only the constructors
     * set it, and the parameter order decides which.
     */
    public final int kind;
    /**
     * In token mode this is the REST path. In request mode it is the first argument to
     * ApiCategory.get, which is the API name.
     */
    public final String path;
    /**
     * In token mode its getBytes() form, in the platform default charset, becomes the request
     * body. In request mode it goes to DownloadResultConsumer, which prints it as the file name in
     * failure logs.
     */
    public final String body;
    public final Function callback;

    @Override
    public final Object apply(Object input) {
        Optional optional = (Optional) input;
        switch (this.kind) {
            case 0:
                if (optional.isPresent()) {
                    callback.apply(Optional.of(RestOptions.builder()
                            .addPath(path)
                            .addBody(body.getBytes())
                            .addHeader("Content-Type", "application/json")
                            .addHeader("X-Authorization-ID", "Bearer " + (String) optional.get())
                            .build()));
                } else {
                    // Without a token no options are built, and the callback gets an empty
                    // Optional rather than null.
                    callback.apply(Optional.empty());
                }
                break;
            default:
                if (optional.isPresent()) {
                    ApiCategory category = Amplify.API;
                    RestOptions options = (RestOptions) optional.get();
                    // On success, DownloadResultConsumer kind 0 passes the response JSON or null.
                    // On failure, AuthTokenConsumer's three-argument form logs the ApiException
                    // and passes null.
                    category.get(path,
                            options,
                            new DownloadResultConsumer(path, body, callback, 0),
                            new AuthTokenConsumer(body, path, callback)
                    );
                } else {
                    // This mode reports missing options as null, unlike the token mode's empty
                    // Optional.
                    callback.apply(null);
                }
                break;
        }
        return null;
    }

    public ApiPathFunction(String path, String body, Function callback) {
        this.kind = 1;
        this.path = path;
        this.body = body;
        this.callback = callback;
    }

    public ApiPathFunction(Function callback, String path, String body) {
        this.kind = 0;
        this.callback = callback;
        this.path = path;
        this.body = body;
    }
}
