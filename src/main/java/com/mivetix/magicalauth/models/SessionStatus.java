/*
 * Maps session states to their lowercase wire strings; fromJson matches exactly, so "Completed" or
 * an unknown value yields null rather than an exception.
 */
package com.mivetix.magicalauth.models;

/**
 * Session status values.
 */
public enum SessionStatus {
    PENDING("pending"),
    SCANNED("scanned"),
    COMPLETED("completed"),
    PENDING_COMPLETION("pending_completion"),
    FAILED("failed");

    private final String value;

    SessionStatus(String value) {
        this.value = value;
    }

    public String toJson() {
        return value;
    }

    public static SessionStatus fromJson(String value) {
        if (value == null) return null;
        for (SessionStatus ss : values()) {
            if (ss.value.equals(value)) return ss;
        }
        return null;
    }
}
