// Stand-in for Amplify Android's com.amplifyframework.core.Consumer (Amplify is not served here):
// the callback type every Amplify operation reports through.
package com.amplifyframework.core;

public interface Consumer<T> {
    void accept(T value);
}
