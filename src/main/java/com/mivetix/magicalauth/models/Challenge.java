/*
 * Holds an immutable challenge read from a JSON-style map. fromJsonMap pulls the snake_case keys,
 * turns each present value into a string and hands it to the builder, which copies the fields into
 * the object.
 */
package com.mivetix.magicalauth.models;

import java.util.Map;

/**
 * Challenge data: a pattern and color bound to a session.
 */
public final class Challenge {
    private final String pattern;
    private final String color;
    private final String sessionId;

    private Challenge(Builder builder) {
        this.pattern = builder.pattern;
        this.color = builder.color;
        this.sessionId = builder.sessionId;
    }

    public static Builder builder() {
        return new Builder();
    }

    public String getPattern() {
        return pattern;
    }

    public String getColor() {
        return color;
    }

    public String getSessionId() {
        return sessionId;
    }

    /**
     * A null map gives null, and a missing or null key leaves that field null. A non-string value
     * such as the number 7 becomes its toString form, "7". The session id comes from the key
     * session_id.
     */
    public static Challenge fromJsonMap(Map<String, Object> json) {
        if (json == null) return null;
        return Challenge.builder()
                .pattern(json.get("pattern") != null ? json.get("pattern").toString() : null)
                .color(json.get("color") != null ? json.get("color").toString() : null)
                .sessionId(json.get("session_id") != null ? json.get("session_id").toString() : null)
                .build();
    }

    /**
     * No field is required, so build never throws, and a setter called twice keeps the later
     * value.
     */
    public static final class Builder {
        private String pattern;
        private String color;
        private String sessionId;

        private Builder() {
        }

        public Builder pattern(String pattern) {
            this.pattern = pattern;
            return this;
        }

        public Builder color(String color) {
            this.color = color;
            return this;
        }

        public Builder sessionId(String sessionId) {
            this.sessionId = sessionId;
            return this;
        }

        public Challenge build() {
            return new Challenge(this);
        }
    }
}
