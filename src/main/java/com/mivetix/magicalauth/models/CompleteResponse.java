/*
 * Wraps the status string read from a completion response map. fromJsonMap returns null for a null
 * map, a null status when the key is missing, and otherwise the value's toString.
 */
package com.mivetix.magicalauth.models;

import java.util.Map;

/**
 * Response payload for completing a session.
 */
public final class CompleteResponse {
    private final String status;

    private CompleteResponse(String status) {
        this.status = status;
    }

    public String getStatus() {
        return status;
    }

    public static CompleteResponse fromJsonMap(Map<String, Object> json) {
        if (json == null) return null;
        String status = json.get("status") != null ? json.get("status").toString() : null;
        return new CompleteResponse(status);
    }

    @Override
    public String toString() {
        return "CompleteResponse{" +
                "status='" + status + '\'' +
                '}';
    }
}
