/*
 * Reads device type, OS and browser from a JSON-style map into an immutable object through its
 * builder. It has no toJsonMap and no required fields.
 */
package com.mivetix.magicalauth.models;

import java.util.Map;

/**
 * Device information: type, OS and browser.
 */
public final class DeviceInfo {
    private final String type;
    private final String os;
    private final String browser;

    private DeviceInfo(Builder builder) {
        this.type = builder.type;
        this.os = builder.os;
        this.browser = builder.browser;
    }

    public static Builder builder() {
        return new Builder();
    }

    public String getType() {
        return type;
    }

    public String getOs() {
        return os;
    }

    public String getBrowser() {
        return browser;
    }

    /**
     * A null map gives null, and each missing or null key leaves its field null. Present values
     * are stored via toString, so a numeric os of 14 becomes "14".
     */
    public static DeviceInfo fromJsonMap(Map<String, Object> json) {
        if (json == null) return null;
        return DeviceInfo.builder()
                .type(json.get("type") != null ? json.get("type").toString() : null)
                .os(json.get("os") != null ? json.get("os").toString() : null)
                .browser(json.get("browser") != null ? json.get("browser").toString() : null)
                .build();
    }

    /**
     * The builder performs no checks, so build succeeds even when every field is null.
     */
    public static final class Builder {
        private String type;
        private String os;
        private String browser;

        private Builder() {
        }

        public Builder type(String type) {
            this.type = type;
            return this;
        }

        public Builder os(String os) {
            this.os = os;
            return this;
        }

        public Builder browser(String browser) {
            this.browser = browser;
            return this;
        }

        public DeviceInfo build() {
            return new DeviceInfo(this);
        }
    }
}
