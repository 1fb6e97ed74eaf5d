package com.mivetix.magicalauth.models;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Request for the report-invocation endpoint.
 */
public final class ReportInvocationRequest {
    private final String sessionId;

    private ReportInvocationRequest(String sessionId) {
        this.sessionId = sessionId;
    }

    public static ReportInvocationRequest of(String sessionId) {
        return new ReportInvocationRequest(sessionId);
    }

    public Map<String, Object> toJsonMap() {
        Map<String, Object> json = new LinkedHashMap<>();
        json.put("session_id", sessionId);
        return json;
    }
}
