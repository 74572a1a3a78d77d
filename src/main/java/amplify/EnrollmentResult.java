/*
 * Enrollment outcomes: six FAILED values, ALREADY_ENROLLING and SUCCESS.
 */
package amplify;

public enum EnrollmentResult {
    FAILED,
    FAILED_BAD_LINK,
    FAILED_BAD_JSON,
    FAILED_NO_INTERNET,
    FAILED_ALREADY_CONNECTED,
    FAILED_USER_DENIED,
    ALREADY_ENROLLING,
    SUCCESS
}
