/*
 * Represents the parsed reply of a prepare call: fromJsonMap reads a decoded JSON map, converts
 * each known key through the matching model type and feeds the results into the Builder, whose
 * build hands them to the private constructor. Nested objects are accepted only when the raw value
 * is a Map; anything else leaves that field null.
 */
package com.mivetix.magicalauth.models;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.Map;

/**
 * Response from the prepare API endpoint.
 */
public final class PrepareResponse {
    private final AuthenticationStrategy authenticationStrategy;
    private final SessionInfo session;
    private final Map<String, Object> data;
    private final Challenge challenge;

    private PrepareResponse(Builder builder) {
        this.authenticationStrategy = builder.authenticationStrategy;
        this.session = builder.session;
        this.data = builder.data;
        this.challenge = builder.challenge;
    }

    public static Builder builder() {
        return new Builder();
    }

    /**
     * Exposes the strategy under the snake_case name authentication_strategy when Jackson
     * serializes this object.
     */
    @JsonProperty("authentication_strategy")
    public AuthenticationStrategy getAuthenticationStrategy() {
        return authenticationStrategy;
    }

    public SessionInfo getSession() {
        return session;
    }

    /**
     * Returns the same map object that was passed to the builder, without converting its values.
     */
    public Map<String, Object> getData() {
        return data;
    }

    public Challenge getChallenge() {
        return challenge;
    }

    /**
     * Returns null for a null input. A missing or null authentication_strategy passes null to
     * AuthenticationStrategy.fromJson; other values go through toString first, so a non-string
     * value is matched by its text form.
     */
    public static PrepareResponse fromJsonMap(Map<String, Object> map) {
        if (map == null) {
            return null;
        }
        PrepareResponse.Builder builder = PrepareResponse.builder();

        // Parse authentication_strategy
        String strategyStr = map.get("authentication_strategy") != null ?
            map.get("authentication_strategy").toString() : null;
        builder.authenticationStrategy(AuthenticationStrategy.fromJson(strategyStr));

        // Parse session
        if (map.get("session") instanceof Map) {
            builder.session(SessionInfo.fromJsonMap((Map<String, Object>) map.get("session")));
        }

        // Parse data
        if (map.get("data") instanceof Map) {
            builder.data((Map<String, Object>) map.get("data"));
        }

        // Parse challenge
        if (map.get("challenge") instanceof Map) {
            builder.challenge(Challenge.fromJsonMap((Map<String, Object>) map.get("challenge")));
        }

        return builder.build();
    }

    /**
     * Prints only the strategy and the session key, leaving data and challenge out.
     */
    @Override
    public String toString() {
        return "PrepareResponse{strategy=" + authenticationStrategy +
               ", sessionKey=" + (session != null ? session.getSessionKey() : "null") + "}";
    }

    /**
     * Setters store values unchecked and build never fails, so every field may be null.
     */
    public static final class Builder {
        private AuthenticationStrategy authenticationStrategy;
        private SessionInfo session;
        private Map<String, Object> data;
        private Challenge challenge;

        private Builder() {}

        public Builder authenticationStrategy(AuthenticationStrategy authenticationStrategy) {
            this.authenticationStrategy = authenticationStrategy;
            return this;
        }

        public Builder session(SessionInfo session) {
            this.session = session;
            return this;
        }

        public Builder data(Map<String, Object> data) {
            this.data = data;
            return this;
        }

        public Builder challenge(Challenge challenge) {
            this.challenge = challenge;
            return this;
        }

        public PrepareResponse build() {
            return new PrepareResponse(this);
        }
    }
}
