/*
 * Carries optional prepare settings through a builder with no required fields: parent session id,
 * theme and link type. It converts them to and from JSON-style maps with snake_case keys.
 */
package com.mivetix.magicalauth.models;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Optional prepare parameters.
 */
public final class PrepareOptions {
    private final String parentSessionId;
    private final String theme;
    private final String linkType;

    /**
     * Every field may be null, so build never throws.
     */
    private PrepareOptions(Builder builder) {
        this.parentSessionId = builder.parentSessionId;
        this.theme = builder.theme;
        this.linkType = builder.linkType;
    }

    public static Builder builder() {
        return new Builder();
    }

    public String getParentSessionId() {
        return parentSessionId;
    }

    public String getTheme() {
        return theme;
    }

    public String getLinkType() {
        return linkType;
    }

    /** Serializes to a JSON-compatible Map, omitting null fields. */
    public Map<String, Object> toJsonMap() {
        // An options object with nothing set serializes to an empty map.
        Map<String, Object> json = new LinkedHashMap<>();
        if (parentSessionId != null) json.put("parent_session_id", parentSessionId);
        if (theme != null) json.put("theme", theme);
        if (linkType != null) json.put("link_type", linkType);
        return json;
    }

    /** Deserializes from a JSON-compatible Map. */
    public static PrepareOptions fromJsonMap(Map<String, Object> json) {
        // A null map gives null, and each absent or null key leaves its field null. Present values
        // are stored via toString, so a map from toJsonMap reads back with the same fields set.
        if (json == null) return null;
        return PrepareOptions.builder()
                .parentSessionId(json.get("parent_session_id") != null ? json.get("parent_session_id").toString() : null)
                .theme(json.get("theme") != null ? json.get("theme").toString() : null)
                .linkType(json.get("link_type") != null ? json.get("link_type").toString() : null)
                .build();
    }

    /**
     * Setters can be called in any order and overwrite earlier values. Each build copies the
     * current fields into a new object, so later builder changes do not alter instances already
     * built.
     */
    public static final class Builder {
        private String parentSessionId;
        private String theme;
        private String linkType;

        private Builder() {
        }

        public Builder parentSessionId(String parentSessionId) {
            this.parentSessionId = parentSessionId;
            return this;
        }

        public Builder theme(String theme) {
            this.theme = theme;
            return this;
        }

        public Builder linkType(String linkType) {
            this.linkType = linkType;
            return this;
        }

        public PrepareOptions build() {
            return new PrepareOptions(this);
        }
    }
}
