package app.session

import d6.j_2
import d6.p_2
import d6.u_2
import app.config2.k

/**
 * kind picks the branch; delegate must have the type that branch casts to, or the cast throws
 * ClassCastException.
 */
class SessionRegionResolver(
    val kind: Int,
    val delegate: Any?
) : RegionResolver {
    override suspend fun resolve(): String? {
        return when (kind) {
            // Reads the region from the environment of the platform.
            0 -> {
                val profile = delegate as p_2
                (profile as u_2).a(r4.c_2.d.c)
            }
            // Reads the region from the lazily loaded active profile.
            else -> {
                val activeProfile = (delegate as j_2).a() as k
                activeProfile.a("region", null)
            }
        }
    }
}
