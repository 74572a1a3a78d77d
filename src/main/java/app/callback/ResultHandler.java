/*
 * Callback contract that receives an HTTP client engine to act on.
 */
package app.callback;

import aws.smithy.kotlin.runtime.http.engine.HttpClientEngine;

public interface ResultHandler {
    void handle(HttpClientEngine engine);
}
