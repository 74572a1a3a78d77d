package app.response

import app.http.G_2
import app.http.l_2
import app.http.t_2

class DefaultHttpResponse(
    val status: G_2,
    val headers: l_2,
    val body: t_2
) : a5.b_2 {

    /**
     * Computed once at construction, so a() returns the same string on every call.
     */
    val description: String = "HTTP ${status.a} ${status.b}"

    override fun a(): String = description

    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }
        if (other !is DefaultHttpResponse) {
            return false
        }
        if (status != other.status) {
            return false
        }
        if (headers != other.headers) {
            return false
        }
        if (body != other.body) {
            return false
        }
        return true
    }

    override fun hashCode(): Int {
        // Only status.a feeds the hash, while equals compares the whole status against the other
        // response.
        var result = status.a.hashCode()
        result = 31 * result + headers.hashCode()
        result = 31 * result + body.hashCode()
        return result
    }

    override fun toString(): String {
        return "DefaultHttpResponse(status=$status, headers=$headers, body=$body)"
    }
}
