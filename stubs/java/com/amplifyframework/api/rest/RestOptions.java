// Stand-in for Amplify Android's RestOptions (Amplify is not served here): path, headers and body
// of one REST request.
package com.amplifyframework.api.rest;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

public final class RestOptions {
    private final String path;
    private final byte[] data;
    private final Map<String, String> headers;

    private RestOptions(String path, byte[] data, Map<String, String> headers) {
        this.path = path;
        this.data = data;
        this.headers = Collections.unmodifiableMap(headers);
    }

    public static Builder builder() {
        return new Builder();
    }

    public String getPath() {
        return path;
    }

    public byte[] getData() {
        return data;
    }

    public boolean hasData() {
        return data != null;
    }

    public Map<String, String> getHeaders() {
        return headers;
    }

    public static final class Builder {
        private String path;
        private byte[] data;
        private final Map<String, String> headers = new LinkedHashMap<>();

        public Builder addPath(String path) {
            this.path = path;
            return this;
        }

        public Builder addBody(byte[] data) {
            this.data = data;
            return this;
        }

        public Builder addHeader(String key, String value) {
            headers.put(key, value);
            return this;
        }

        public RestOptions build() {
            return new RestOptions(path, data, headers);
        }
    }
}
