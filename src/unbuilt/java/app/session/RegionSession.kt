package app.session

import d6.j_2
import d6.p_2

import java.io.Closeable
import java.io.IOException

class RegionSession(
    val lazyClient: Lazy<t4.f_2>,
    val config: p_2
) : RegionResolver, Closeable {

    val cachedRegion = j_2(::loadRegion)

    @Throws(IOException::class)
    override fun close() {
        // Checking first avoids creating the client only to close it.
        if (lazyClient.isInitialized()) {
            lazyClient.value.close()
        }
    }

    override suspend fun resolve(): String? {
        // Only an exact true returns null early; false or null reads the cache.
        if (p5.e_2.a(r4.c_2.j, config) == true) {
            return null
        }
        return cachedRegion.a()
    }

    private suspend fun loadRegion(): String? = null
}
