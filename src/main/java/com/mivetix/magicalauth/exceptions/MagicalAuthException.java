package com.mivetix.magicalauth.exceptions;

/**
 * Base exception for all MagicalAuth SDK errors.
 *
 * <p>Use {@link #getCode()} to tell errors apart; {@link #getStatus()} is the HTTP status, or 0
 * when no HTTP response was received.
 */
public class MagicalAuthException extends Exception {
    private final String code;
    private final int status;
    private final String requestId;
    private String traceId;
    private String spanId;
    private String timestamp;
    private String service;

    public MagicalAuthException(String message, String code, int status, String requestId) {
        super(message);
        this.code = code;
        this.status = status;
        this.requestId = requestId;
    }

    public MagicalAuthException(String message, String code, int status, String requestId, Throwable cause) {
        super(message, cause);
        this.code = code;
        this.status = status;
        this.requestId = requestId;
    }

    public String getCode() {
        return code;
    }

    public int getStatus() {
        return status;
    }

    public String getRequestId() {
        return requestId;
    }

    public String getTraceId() {
        return traceId;
    }

    public void setTraceId(String traceId) {
        this.traceId = traceId;
    }

    public String getSpanId() {
        return spanId;
    }

    public void setSpanId(String spanId) {
        this.spanId = spanId;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public String getService() {
        return service;
    }

    public void setService(String service) {
        this.service = service;
    }
}
