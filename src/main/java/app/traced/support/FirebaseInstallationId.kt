/*
 * Holds a nullable installation id and auth token, both shown by toString.
 */
package app.traced.support

data class FirebaseInstallationId(
    val fid: String?,
    val authToken: String?
) {

    override fun toString(): String = "FirebaseInstallationId(fid=$fid, authToken=$authToken)"
}
