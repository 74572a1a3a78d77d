/*
 * Value pairing a leaf SharedHelpers with a list of roles; two chains are equal only when both
 * leaf and roles are equal, and the roles lists compare element by element in order.
 */
package app.auth.profile;

import app.internal.helpers.SharedHelpers;

import java.util.ArrayList;

public final class ProfileChain
{
    public final ArrayList roles;
    public final SharedHelpers leaf;

    @Override
    public final boolean equals(Object o)
    {
        if (this != o)
        {
            if (o instanceof ProfileChain)
            {
                ProfileChain other = (ProfileChain)o;
                if (leaf.equals(other.leaf) &&
                        roles.equals(other.roles))
                    return true;
            }
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode()
    {
        int result = leaf.hashCode() * 31;
        int rolesHash = roles.hashCode();
        // For example a leaf hash of 2 and a roles hash of 5 give 2*31+5 = 67; overflow wraps
        // silently.
        return result + rolesHash;
    }

    @Override
    public final String toString()
    {
        return "ProfileChain(leaf=" + this.leaf + ", roles=" + this.roles + ")";
    }

    public ProfileChain(SharedHelpers leaf, ArrayList roles)
    {
        this.leaf = leaf;
        this.roles = roles;
    }
}
