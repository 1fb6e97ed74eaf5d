/*
 * Models the session returned by prepare and sent back in verification requests, and converts it
 * to and from decoded JSON maps. Only sessionKey is required: the private constructor rejects a
 * null key, so both the Builder and fromJsonMap fail with NullPointerException when it is missing.
 * fromJsonMap stringifies every scalar value and flattens metadata to strings, and toJsonMap
 * writes back the same snake_case keys, omitting unset optional fields.
 */
package com.mivetix.magicalauth.models;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Objects;

/**
 * Session information used for tracking prepare operations.
 *
 * <p><b>Warning:</b> metadata may persist in logs or storage. Do not put secrets or PII in metadata.
 *
 * <p>Construct instances only via {@link #builder()} or {@link #fromJsonMap(Map)}; the private
 * constructor enforces required-field validation.
 */
public final class SessionInfo {
    private final String sessionKey;
    private final String nonce;
    private final String protocolType;
    private final Map<String, String> metadata;

    private SessionInfo(Builder builder) {
        // Enforces the one invariant of this type; every other field may be null.
        this.sessionKey = Objects.requireNonNull(builder.sessionKey, "sessionKey is required");
        this.nonce = builder.nonce;
        this.protocolType = builder.protocolType;
        this.metadata = builder.metadata;
    }

    public static Builder builder() {
        return new Builder();
    }

    @JsonProperty("session_key")
    public String getSessionKey() {
        return sessionKey;
    }

    public String getNonce() {
        return nonce;
    }

    @JsonProperty("protocol_type")
    public String getProtocolType() {
        return protocolType;
    }

    /**
     * Returns the stored map itself, so later changes to that map object are visible through this
     * getter.
     */
    public Map<String, String> getMetadata() {
        return metadata;
    }

    public Map<String, Object> toJsonMap() {
        Map<String, Object> map = new LinkedHashMap<>();
        map.put("session_key", sessionKey);
        if (nonce != null) {
            map.put("nonce", nonce);
        }
        if (protocolType != null) {
            map.put("protocol_type", protocolType);
        }
        // Empty metadata is dropped along with null, so a session built with an empty map
        // serializes without a metadata key.
        if (metadata != null && !metadata.isEmpty()) {
            map.put("metadata", metadata);
        }
        return map;
    }

    /**
     * A missing session_key makes build throw NullPointerException rather than return a partial
     * session. Other scalars become null when absent and are converted with toString otherwise, so
     * a numeric key 123 becomes "123".
     */
    public static SessionInfo fromJsonMap(Map<String, Object> map) {
        if (map == null) {
            return null;
        }
        Builder b = builder()
            .sessionKey(map.get("session_key") != null ? map.get("session_key").toString() : null)
            .nonce(map.get("nonce") != null ? map.get("nonce").toString() : null)
            .protocolType(map.get("protocol_type") != null ? map.get("protocol_type").toString() : null);
        @SuppressWarnings("unchecked")
        Map<String, Object> rawMeta = (Map<String, Object>) map.get("metadata");
        if (rawMeta != null) {
            Map<String, String> meta = new LinkedHashMap<>();
            // Entries with null values are skipped and the others are stringified, so {a=1,
            // b=null} becomes {a="1"}.
            rawMeta.forEach((k, v) -> {
                if (v != null) meta.put(k, v.toString());
            });
            b.metadata(meta);
        }
        return b.build();
    }

    /**
     * Leaves nonce and metadata out of the text.
     */
    @Override
    public String toString() {
        return "SessionInfo{sessionKey='" + sessionKey + "', protocolType='" + protocolType + "'}";
    }

    public static final class Builder {
        private String sessionKey;
        private String nonce;
        private String protocolType;
        private Map<String, String> metadata;

        private Builder() {}

        public Builder sessionKey(String sessionKey) {
            this.sessionKey = sessionKey;
            return this;
        }

        public Builder nonce(String nonce) {
            this.nonce = nonce;
            return this;
        }

        public Builder protocolType(String protocolType) {
            this.protocolType = protocolType;
            return this;
        }

        public Builder metadata(Map<String, String> metadata) {
            this.metadata = metadata;
            return this;
        }

        /** @throws NullPointerException if {@code sessionKey} was not set */
        public SessionInfo build() {
            return new SessionInfo(this);
        }
    }
}
