// Stand-in for Amplify Android's AuthSignOutResult (Amplify is not served here).
package com.amplifyframework.auth.result;

public class AuthSignOutResult {
}
