package app.callback;

import app.http2.HttpEngine;

/**
 * Has a single abstract method, so a lambda can implement it.
 */
public interface ResultHandler {
    void handle(HttpEngine engine);
}
