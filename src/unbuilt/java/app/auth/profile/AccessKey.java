/*
 * Wraps one Credentials value and defines equality, hashing and text form solely by it, so two
 * keys with equal credentials are equal.
 */
package app.auth.profile;

import app.internal.helpers.SharedHelpers;

import credentials.Credentials;

public final class AccessKey extends SharedHelpers
{
    @Override
    public final boolean equals(Object o)
    {
        if (this != o)
        {
            if (o instanceof AccessKey)
            {
                AccessKey other = (AccessKey)o;
                if (credentials.equals(other.credentials))
                    return true;
            }
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode()
    {
        return credentials.hashCode();
    }

    @Override
    public final String toString()
    {
        return "AccessKey(credentials=" + credentials + ")";
    }

    public final Credentials credentials;

    public AccessKey(Credentials credentials)
    {
        // No null check: with null credentials, equals and hashCode would throw
        // NullPointerException.
        this.credentials = credentials;
    }
}
