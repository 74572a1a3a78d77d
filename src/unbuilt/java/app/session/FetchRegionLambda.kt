package app.session

import d6.p_2

class FetchRegionLambda(
    val config: p_2,
    val kind: Int
) : suspend () -> Any? {

    override suspend fun invoke(): Any? {
        // Any kind but 0 returns the loaded configuration as is.
        return when (kind) {
            // Loads the shared configuration and hands back its active profile.
            0 -> {
                val clientObj = Q6.a_2.n(config)
                (clientObj as u4.j_2).a()
            }
            else -> Q6.a_2.n(config)
        }
    }
}
