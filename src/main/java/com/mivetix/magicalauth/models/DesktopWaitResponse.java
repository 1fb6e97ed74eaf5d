package com.mivetix.magicalauth.models;

import java.util.Map;

/**
 * The 202 reply of a desktop session that is still waiting for its mobile side: a message and the
 * poll interval to wait before asking again.
 */
public final class DesktopWaitResponse {
    private final String message;
    private final Integer pollInterval;

    private DesktopWaitResponse(Builder builder) {
        this.message = builder.message;
        this.pollInterval = builder.pollInterval;
    }

    public static Builder builder() {
        return new Builder();
    }

    public String getMessage() {
        return message;
    }

    /**
     * The poll interval the server asks for, or null when the reply carries none.
     */
    public Integer getPollInterval() {
        return pollInterval;
    }

    /**
     * Returns null for a null map. poll_interval is read only when it is a JSON number.
     */
    public static DesktopWaitResponse fromJsonMap(Map<String, Object> json) {
        if (json == null) return null;
        return DesktopWaitResponse.builder()
                .message(json.get("message") != null ? json.get("message").toString() : null)
                .pollInterval(json.get("poll_interval") instanceof Number
                        ? ((Number) json.get("poll_interval")).intValue() : null)
                .build();
    }

    public static final class Builder {
        private String message;
        private Integer pollInterval;

        private Builder() {
        }

        public Builder message(String message) {
            this.message = message;
            return this;
        }

        public Builder pollInterval(Integer pollInterval) {
            this.pollInterval = pollInterval;
            return this;
        }

        public DesktopWaitResponse build() {
            return new DesktopWaitResponse(this);
        }
    }
}
