package app.session

class SystemPropertyReader : RegionResolver {
    override suspend fun resolve(): String? {
        // Returns null when the property is unset.
        return System.getProperty(r4.c_2.d.b)
    }
}
