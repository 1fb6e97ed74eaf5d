/*
 * Carries optional per-request settings, here just a correlation ID, built through the nested
 * Builder, which stores whatever string it is given without checks.
 */
package com.mivetix.magicalauth.models;

/**
 * Per-request options.
 *
 * <p>Construct instances exclusively via {@link #builder()}.</p>
 */
public final class RequestOptions {
    private final String correlationId;

    private RequestOptions(Builder builder) {
        this.correlationId = builder.correlationId;
    }

    public static Builder builder() {
        return new Builder();
    }

    /** Optional correlation ID. {@code null} means none. */
    public String getCorrelationId() {
        return correlationId;
    }

    public static final class Builder {
        private String correlationId;

        private Builder() {}

        public Builder correlationId(String correlationId) {
            this.correlationId = correlationId;
            return this;
        }

        /**
         * Each call creates a new instance; an unset correlation ID stays null.
         */
        public RequestOptions build() {
            return new RequestOptions(this);
        }
    }
}
