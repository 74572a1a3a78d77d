/*
 * Four result kinds that a BackendResponse status can hold.
 */
package app.transport.backend;

public enum BackendStatus
{
    OK,
    TRANSIENT_ERROR,
    FATAL_ERROR,
    INVALID_PAYLOAD
}
