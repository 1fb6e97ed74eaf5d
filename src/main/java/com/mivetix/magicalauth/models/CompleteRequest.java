/*
 * Builds the body for completing a session. Three codes are required and checked at build time,
 * the user agent is optional, and toJsonMap writes the values under snake_case keys in a fixed
 * order.
 */
package com.mivetix.magicalauth.models;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Objects;

/**
 * Request payload for completing a session with its codes.
 */
public final class CompleteRequest {
    private final String sessionKey;
    private final String feCode;
    private final String aggCode;
    private final String userAgent;

    /**
     * Null checks run in the order sessionKey, feCode, aggCode, so the exception names the first
     * one missing. For example, a builder with only sessionKey set fails with "feCode is
     * required".
     */
    private CompleteRequest(Builder builder) {
        this.sessionKey = Objects.requireNonNull(builder.sessionKey, "sessionKey is required");
        this.feCode = Objects.requireNonNull(builder.feCode, "feCode is required");
        this.aggCode = Objects.requireNonNull(builder.aggCode, "aggCode is required");
        this.userAgent = builder.userAgent;
    }

    public static Builder builder() {
        return new Builder();
    }

    public String getSessionKey() {
        return sessionKey;
    }

    public String getFeCode() {
        return feCode;
    }

    public String getAggCode() {
        return aggCode;
    }

    public String getUserAgent() {
        return userAgent;
    }

    /**
     * Output order is session_key, fe_code, agg_code, then user_agent only when set. A null
     * userAgent omits the key rather than writing null.
     */
    public Map<String, Object> toJsonMap() {
        Map<String, Object> json = new LinkedHashMap<>();
        json.put("session_key", sessionKey);
        json.put("fe_code", feCode);
        json.put("agg_code", aggCode);
        if (userAgent != null) json.put("user_agent", userAgent);
        return json;
    }

    /**
     * Setters store any value, including null, and validation happens only in build.
     */
    public static final class Builder {
        private String sessionKey;
        private String feCode;
        private String aggCode;
        private String userAgent;

        private Builder() {
        }

        public Builder sessionKey(String sessionKey) {
            this.sessionKey = sessionKey;
            return this;
        }

        public Builder feCode(String feCode) {
            this.feCode = feCode;
            return this;
        }

        public Builder aggCode(String aggCode) {
            this.aggCode = aggCode;
            return this;
        }

        public Builder userAgent(String userAgent) {
            this.userAgent = userAgent;
            return this;
        }

        public CompleteRequest build() {
            return new CompleteRequest(this);
        }
    }
}
