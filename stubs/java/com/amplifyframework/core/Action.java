// Stand-in for Amplify core's com.amplifyframework.core.Action (Amplify is not served): the
// callback type the app names; no member of it is called.
package com.amplifyframework.core;

public interface Action {
}
