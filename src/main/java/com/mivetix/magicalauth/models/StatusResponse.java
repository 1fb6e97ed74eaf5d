/*
 * Represents a session status poll result parsed from a decoded JSON map. fromJsonMap stringifies
 * scalar fields, maps the status text to a SessionStatus, converts device_info through
 * DeviceInfo.fromJsonMap and keeps extra as the raw map. build then passes everything to the
 * private constructor with no required fields. isComplete and isPending classify the parsed
 * status.
 */
package com.mivetix.magicalauth.models;

import java.util.Map;

/**
 * Response from the status endpoint.
 *
 * <p>Use convenience methods like {@link #isComplete()} to check status.
 */
public final class StatusResponse {
    private final String sessionKey;
    /**
     * May be null when the status key is missing or holds a value SessionStatus does not know.
     */
    private final SessionStatus status;
    private final String protocol;
    private final String createdAt;
    private final String lastUpdated;
    private final DeviceInfo deviceInfo;
    private final String graceExpiresAt;
    private final String scannedAt;
    private final Map<String, Object> extra;

    private StatusResponse(Builder builder) {
        this.sessionKey = builder.sessionKey;
        this.status = builder.status;
        this.protocol = builder.protocol;
        this.createdAt = builder.createdAt;
        this.lastUpdated = builder.lastUpdated;
        this.deviceInfo = builder.deviceInfo;
        this.graceExpiresAt = builder.graceExpiresAt;
        this.scannedAt = builder.scannedAt;
        this.extra = builder.extra;
    }

    public static Builder builder() {
        return new Builder();
    }

    public String getSessionKey() {
        return sessionKey;
    }

    public SessionStatus getStatus() {
        return status;
    }

    public String getProtocol() {
        return protocol;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public String getLastUpdated() {
        return lastUpdated;
    }

    public DeviceInfo getDeviceInfo() {
        return deviceInfo;
    }

    public String getGraceExpiresAt() {
        return graceExpiresAt;
    }

    public String getScannedAt() {
        return scannedAt;
    }

    /**
     * Returns the extra map received by fromJsonMap or the builder, without copying or converting
     * its values.
     */
    public Map<String, Object> getExtra() {
        return extra;
    }

    /**
     * Convenience method to check if session is in a terminal state.
     */
    public boolean isComplete() {
        // COMPLETED and FAILED count as terminal; PENDING_COMPLETION does not, and a null status
        // returns false.
        return status == SessionStatus.COMPLETED || status == SessionStatus.FAILED;
    }

    /**
     * Convenience method to check if session is pending.
     */
    public boolean isPending() {
        // PENDING and SCANNED count as pending, so PENDING_COMPLETION, COMPLETED, FAILED and a
        // null status all return false; PENDING_COMPLETION is therefore reported as neither
        // pending nor complete.
        return status == SessionStatus.PENDING || status == SessionStatus.SCANNED;
    }

    /**
     * Null input gives null. Absent keys leave their fields null and present scalars are converted
     * with toString, so {status="scanned"} yields SCANNED while {status="Scanned"} leaves status
     * null.
     */
    public static StatusResponse fromJsonMap(Map<String, Object> map) {
        if (map == null) {
            return null;
        }
        StatusResponse.Builder builder = StatusResponse.builder();
        builder.sessionKey(map.get("session_key") != null ? map.get("session_key").toString() : null);
        // A status missing from the map is passed as null, which SessionStatus.fromJson returns as
        // null without iterating.
        builder.status(SessionStatus.fromJson(map.get("status") != null ? map.get("status").toString() : null));
        builder.protocol(map.get("protocol") != null ? map.get("protocol").toString() : null);
        builder.createdAt(map.get("created_at") != null ? map.get("created_at").toString() : null);
        builder.lastUpdated(map.get("last_updated") != null ? map.get("last_updated").toString() : null);
        builder.graceExpiresAt(map.get("grace_expires_at") != null ? map.get("grace_expires_at").toString() : null);
        builder.scannedAt(map.get("scanned_at") != null ? map.get("scanned_at").toString() : null);

        // device_info and extra are taken only when their value is a Map; a string or list there
        // is ignored and the field stays null.
        if (map.get("device_info") instanceof Map) {
            builder.deviceInfo(DeviceInfo.fromJsonMap((Map<String, Object>) map.get("device_info")));
        }

        if (map.get("extra") instanceof Map) {
            builder.extra((Map<String, Object>) map.get("extra"));
        }

        return builder.build();
    }

    /**
     * Includes only the session key and status.
     */
    @Override
    public String toString() {
        return "StatusResponse{sessionKey='" + sessionKey + "', status=" + status + "}";
    }

    public static final class Builder {
        private String sessionKey;
        private SessionStatus status;
        private String protocol;
        private String createdAt;
        private String lastUpdated;
        private DeviceInfo deviceInfo;
        private String graceExpiresAt;
        private String scannedAt;
        private Map<String, Object> extra;

        private Builder() {}

        public Builder sessionKey(String sessionKey) {
            this.sessionKey = sessionKey;
            return this;
        }

        public Builder status(SessionStatus status) {
            this.status = status;
            return this;
        }

        public Builder protocol(String protocol) {
            this.protocol = protocol;
            return this;
        }

        public Builder createdAt(String createdAt) {
            this.createdAt = createdAt;
            return this;
        }

        public Builder lastUpdated(String lastUpdated) {
            this.lastUpdated = lastUpdated;
            return this;
        }

        public Builder deviceInfo(DeviceInfo deviceInfo) {
            this.deviceInfo = deviceInfo;
            return this;
        }

        public Builder graceExpiresAt(String graceExpiresAt) {
            this.graceExpiresAt = graceExpiresAt;
            return this;
        }

        public Builder scannedAt(String scannedAt) {
            this.scannedAt = scannedAt;
            return this;
        }

        public Builder extra(Map<String, Object> extra) {
            this.extra = extra;
            return this;
        }

        /**
         * Never fails; an empty builder gives a response whose getters all return null and whose
         * isComplete and isPending both return false.
         */
        public StatusResponse build() {
            return new StatusResponse(this);
        }
    }
}
