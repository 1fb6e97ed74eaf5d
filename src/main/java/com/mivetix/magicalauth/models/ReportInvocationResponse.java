/*
 * Parses the reply of the report-invocation endpoint into a single success flag, rejecting input
 * whose success key is absent or not a JSON boolean.
 */
package com.mivetix.magicalauth.models;

import java.util.Map;

/**
 * Response from the report-invocation backend endpoint.
 *
 * <p>{@link #isSuccess()} indicates whether the report-invocation call succeeded.
 *
 * <p>Construct instances only via builder or {@link #fromJsonMap(Map)}.
 */
public final class ReportInvocationResponse {
    private final boolean success;

    private ReportInvocationResponse(Builder builder) {
        this.success = builder.success;
    }

    public static Builder builder() {
        return new Builder();
    }

    /** Returns {@code true} when the report-invocation call succeeded. */
    public boolean isSuccess() {
        return success;
    }

    /**
     * Null input gives null. The key must exist and hold a Boolean: {success=true} parses, while
     * {success="true"} or {success=null} throws IllegalArgumentException naming the received type
     * or null.
     */
    public static ReportInvocationResponse fromJsonMap(Map<String, Object> map) {
        if (map == null) {
            return null;
        }
        if (!map.containsKey("success")) {
            throw new IllegalArgumentException(
                    "report invocation response missing required field 'success'");
        }
        Object raw = map.get("success");
        if (!(raw instanceof Boolean)) {
            throw new IllegalArgumentException(
                    "report invocation response field 'success' must be a boolean, got "
                            + (raw == null ? "null" : raw.getClass().getSimpleName()));
        }
        // The Boolean is unboxed into the builder's primitive field; the instanceof check above
        // guarantees it is non-null.
        return builder().success((Boolean) raw).build();
    }

    public static final class Builder {
        /**
         * Defaults to false, so a builder used without calling success builds an unsuccessful
         * response.
         */
        private boolean success;

        private Builder() {}

        public Builder success(boolean success) {
            this.success = success;
            return this;
        }

        public ReportInvocationResponse build() {
            return new ReportInvocationResponse(this);
        }
    }
}
