/*
 * Carries a client's user agent and optional platform to and from JSON-style maps. Builders fill
 * the fields, the constructor enforces the user agent, and toJsonMap and fromJsonMap convert with
 * snake_case keys.
 */
package com.mivetix.magicalauth.models;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Objects;

/**
 * Client information: user agent and optional platform.
 */
public final class ClientInfo {
    private final String userAgent;
    private final String platform;

    private ClientInfo(Builder builder) {
        // build throws NullPointerException when no user agent was set. This includes fromJsonMap
        // reading a map that lacks user_agent.
        this.userAgent = Objects.requireNonNull(builder.userAgent, "userAgent is required");
        this.platform = builder.platform;
    }

    public static Builder builder() {
        return new Builder();
    }

    public String getUserAgent() {
        return userAgent;
    }

    public String getPlatform() {
        return platform;
    }

    public Map<String, Object> toJsonMap() {
        // LinkedHashMap keeps user_agent before platform in the output. platform is left out
        // entirely when null rather than written as a null value.
        Map<String, Object> json = new LinkedHashMap<>();
        json.put("user_agent", userAgent);
        if (platform != null) json.put("platform", platform);
        return json;
    }

    /**
     * Returns null for a null map, but build throws if user_agent is absent or null.
     */
    public static ClientInfo fromJsonMap(Map<String, Object> json) {
        if (json == null) return null;
        return ClientInfo.builder()
                .userAgent(json.get("user_agent") != null ? json.get("user_agent").toString() : null)
                .platform(json.get("platform") != null ? json.get("platform").toString() : null)
                .build();
    }

    @Override
    public String toString() {
        return "ClientInfo{" +
                "userAgent='" + userAgent + '\'' +
                ", platform='" + platform + '\'' +
                '}';
    }

    public static final class Builder {
        private String userAgent;
        private String platform;

        private Builder() {
        }

        public Builder userAgent(String userAgent) {
            this.userAgent = userAgent;
            return this;
        }

        public Builder platform(String platform) {
            this.platform = platform;
            return this;
        }

        public ClientInfo build() {
            return new ClientInfo(this);
        }
    }
}
