// Stand-in for Amplify Android's RestResponse (Amplify is not served here): status code, headers
// and body of one REST answer.
package com.amplifyframework.api.rest;

import com.amplifyframework.api.ApiException;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.Map;

public final class RestResponse {
    private final Code code;
    private final Data data;
    private final Map<String, String> headers;

    public RestResponse(int statusCode, Map<String, String> headers, byte[] body) {
        this.code = new Code(statusCode);
        this.headers = headers == null ? Collections.emptyMap() : Collections.unmodifiableMap(headers);
        this.data = new Data(body);
    }

    public Code getCode() {
        return code;
    }

    public Data getData() {
        return data;
    }

    public Map<String, String> getHeaders() {
        return headers;
    }

    public static final class Code {
        private final int statusCode;

        public Code(int statusCode) {
            this.statusCode = statusCode;
        }

        /** True for a 2xx status. */
        public boolean isSuccessful() {
            return statusCode >= 200 && statusCode < 300;
        }

        @Override
        public boolean equals(Object other) {
            return other instanceof Code && ((Code) other).statusCode == statusCode;
        }

        /** The status code itself. */
        @Override
        public int hashCode() {
            return statusCode;
        }

        @Override
        public String toString() {
            return String.valueOf(statusCode);
        }
    }

    public static final class Data {
        private final byte[] rawBytes;

        public Data(byte[] rawBytes) {
            this.rawBytes = rawBytes == null ? new byte[0] : rawBytes;
        }

        public byte[] getRawBytes() {
            return rawBytes;
        }

        public String asString() {
            return new String(rawBytes, StandardCharsets.UTF_8);
        }

        public JSONObject asJSONObject() throws ApiException {
            if (rawBytes.length == 0) {
                return null;
            }
            try {
                return new JSONObject(asString());
            } catch (JSONException e) {
                throw new ApiException("The response body is not a JSON object", e, "Check the server's answer.");
            }
        }
    }
}
