package app.storage.s3

import B5.k
import W4.F_2
import W4.G_2
import W4.L_2
import W4.M_2
import W4.N_2
import W4.O
import W4.e1_2
import a.a_2
import app.traced.model.ml.malware.Failures
import aws.sdk.kotlin.services.s3.model.InvalidObjectState
import aws.sdk.kotlin.services.s3.model.NoSuchKey
import aws.sdk.kotlin.services.s3.model.S3Exception
import aws.smithy.kotlin.runtime.ServiceException
import aws.smithy.kotlin.runtime.serde.DeserializationException
import app.trace.core.I_2
import app.trace.core.U_2
import app.trace.core.b0_2
import com.google.android.gms.internal.play_billing.i_2
import org.slf4j.helpers.j_2
import app.http.o_2
import app.http.p_2
import app.http.r_2
import app.http.s_2
import app.http.w_2
import app.http.x_2
import y5.l_2

/**
 * Turns a GetObject HTTP response into its output, or into a thrown exception when the status
 * check fails.
 */
class GetObjectDeserializer : k {

    override suspend fun a(context: K5.a_2, call: l_2): Any {
        val response = call.t
        val charSequence = response.c
        val lineSep = response.b

        // Everything inside this block ends in a throw, so the header mapping below runs only for
        // responses that pass the status check.
        if (!w5.c_2.l(response.a)) {
            val payload = A6.b_2.o(charSequence) as ByteArray?
            val parsed = j_2.z(response, payload)
            val sequence = l_2.b(call, parsed)

            val parsedXmlRulesBridge = try {
                // With no body there is no XML to read, so the error code comes from the status
                // alone. The status equal to s5.G_2.f becomes "NotFound"; any other status becomes
                // its own text.
                if (payload == null) {
                    if (response.a == s5.G_2.f) {
                        V4.c_2("NotFound", null, null, null)
                    } else {
                        V4.c_2(response.a.toString(), null, null, null)
                    }
                } else {
                    Ca.l_2.m(payload)
                }
            } catch (e: Exception) {
                val err = S3Exception("Failed to parse response as restXml error")
                Ca.l_2.r(err, sequence.t, null)
                throw err
            }

            // The error code picks the exception type. Codes with no branch fall back to
            // S3Exception, using the parsed .b as the message.
            val serviceError = when (parsedXmlRulesBridge.a) {
                "InvalidObjectState" -> {
                    val builder = z3.w_2(16, false)
                    if (payload != null) {
                        val reader = Q9.a_2.u(payload)

                        // The root element must be <Error>. Anything else is rejected before any
                        // child is read.
                        if (reader.f() != "Error") {
                            throw DeserializationException("invalid error, expected <Error>; found `${reader.b}`")
                        }

                        // Child elements with other names are not mapped. child.d() still runs for
                        // every child, matched or not, before the next one is read.
                        while (true) {
                            val child = reader.h() ?: break
                            when (child.f()) {
                                "AccessTier" -> {
                                    // The two known tiers map to fixed values. Any other string is
                                    // kept through N_2(raw), so an unfamiliar tier does not fail
                                    // the read.
                                    val accessTierResult = runCatching { Q9.a_2.i(child) }.mapCatching { raw ->
                                        when (raw) {
                                            "ARCHIVE_ACCESS" -> L_2.b
                                            "DEEP_ARCHIVE_ACCESS" -> M_2.b
                                            else -> N_2(raw)
                                        }
                                    }
                                    // A read or mapping failure is passed to Failures.wrap
                                    // together with the expected enum name, and the result of its
                                    // getOrThrow is stored.
                                    builder.t = accessTierResult.exceptionOrNull()?.let { cause ->
                                        Failures.wrap(
                                            "expected (enum: `com.amazonaws.s3#IntelligentTieringAccessTier`)",
                                            cause,
                                        ).getOrThrow() as O
                                    } ?: accessTierResult.getOrThrow()
                                }
                                "StorageClass" -> {
                                    val storageClassResult = runCatching { Q9.a_2.i(child) }.mapCatching { i_2.f(it) }
                                    builder.u = storageClassResult.exceptionOrNull()?.let { cause ->
                                        Failures.wrap(
                                            "expected (enum: `com.amazonaws.s3#StorageClass`)",
                                            cause,
                                        ).getOrThrow() as e1_2
                                    } ?: storageClassResult.getOrThrow()
                                }
                            }
                            child.d()
                        }
                    }
                    InvalidObjectState(builder)
                }

                "NoSuchKey" -> {
                    // Marks this exception with the Client error type.
                    val err = NoSuchKey()
                    err.v.a_3.a(
                        aws.smithy.kotlin.runtime.b_2.f,
                        ServiceException.a_2.Client,
                    )
                    err
                }

                else -> S3Exception(parsedXmlRulesBridge.b)
            }

            // The parsed response and error details go to Ca.l_2.r before the throw.
            Ca.l_2.r(serviceError, parsed, parsedXmlRulesBridge)
            throw serviceError
        }

        val responseBuilder = F_2().apply {
            a = lineSep.get("accept-ranges")
            // toBoolean() gives true only for "true", ignoring case. Any other text yields false
            // rather than an error.
            c = lineSep.get("x-amz-server-side-encryption-bucket-key-enabled")?.toBoolean()
            d = lineSep.get("Cache-Control")
            e = lineSep.get("x-amz-checksum-crc32")
            f = lineSep.get("x-amz-checksum-crc32c")
            g = lineSep.get("x-amz-checksum-sha1")
            h = lineSep.get("x-amz-checksum-sha256")
            i = lineSep.get("Content-Disposition")
            j = lineSep.get("Content-Encoding")
            k = lineSep.get("Content-Language")
            // toLong() and the toInt() calls below throw NumberFormatException for non-numeric
            // header text.
            l = lineSep.get("Content-Length")?.toLong()
            m = lineSep.get("Content-Range")
            n = lineSep.get("Content-Type")
            o = lineSep.get("x-amz-delete-marker")?.toBoolean()
            p = lineSep.get("ETag")
            q = lineSep.get("x-amz-expiration")
            r = lineSep.get("Expires")?.let { W1.c_2.q(it) }
            s = lineSep.get("ExpiresString")
            t = lineSep.get("Last-Modified")?.let { W1.c_2.q(it) }
            v = lineSep.get("x-amz-missing-meta")?.toInt()
            w = lineSep.get("x-amz-object-lock-legal-hold")?.let { a_2.n(it) }
            x = lineSep.get("x-amz-object-lock-mode")?.let { android.support.v4.media.session.b_2.g(it) }
            y = lineSep.get("x-amz-object-lock-retain-until-date")?.let { W1.c_2.p(it) }
            z = lineSep.get("x-amz-mp-parts-count")?.toInt()
            A = lineSep.get("x-amz-replication-status")?.let { I_2.i(it) }
            B = lineSep.get("x-amz-request-charged")?.let { U_2.r(it) }
            C = lineSep.get("x-amz-restore")
            E = lineSep.get("x-amz-server-side-encryption-customer-algorithm")
            F = lineSep.get("x-amz-server-side-encryption-customer-key-MD5")
            G = lineSep.get("x-amz-server-side-encryption-aws-kms-key-id")
            D = lineSep.get("x-amz-server-side-encryption")?.let { b0_2.k(it) }
            H = lineSep.get("x-amz-storage-class")?.let { i_2.f(it) }
            I = lineSep.get("x-amz-tagging-count")?.toInt()
            J = lineSep.get("x-amz-version-id")
            K = lineSep.get("x-amz-website-redirect-location")

            // Each x-amz-meta- header becomes an entry with the prefix removed. For example,
            // "x-amz-meta-owner: a" gives "owner" -> "a". The match is case-sensitive, and an
            // empty map, not null, is stored when there are none.
            u = let {
                val metadataKeys = lineSep.names()
                    .filter { it.startsWith("x-amz-meta-") }
                if (metadataKeys.isNotEmpty()) {
                    val metadata = mutableMapOf<String, String>()
                    for (header in metadataKeys) {
                        val value = lineSep.get(header) ?: continue
                        metadata[header.removePrefix("x-amz-meta-")] = value
                    }
                    metadata
                } else {
                    emptyMap()
                }
            }

            // This when is used as a value, so it must cover every body type; a new body type
            // needs its own branch. The r_2 case gives no body.
            b = when (charSequence) {
                is s5.c_2 -> {
                    charSequence.a()
                }

                is r_2 -> {
                    null
                }

                is o_2 -> {
                    s5.v_2(charSequence)
                }

                is p_2 -> {
                    w_2(charSequence)
                }

                is s_2 -> {
                    x_2(charSequence)
                }
            }
        }

        return G_2(responseBuilder)
    }

}
