/*
 * Final subclass of CredentialOption that adds no members of its own.
 */
package app.credentials;

public final class DefaultCredentialOption extends CredentialOption {}
