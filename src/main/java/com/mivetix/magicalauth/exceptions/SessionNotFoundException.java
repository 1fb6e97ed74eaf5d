package com.mivetix.magicalauth.exceptions;

/**
 * Thrown when a session is not found (404).
 */
public class SessionNotFoundException extends MagicalAuthException {
    private final String sessionKey;

    public SessionNotFoundException(String message, String sessionKey, String requestId) {
        super(message, "SESSION_NOT_FOUND", 404, requestId);
        this.sessionKey = sessionKey;
    }

    /**
     * ExceptionFactory uses this constructor, so exceptions built from API responses return a null
     * session key.
     */
    public SessionNotFoundException(String message, String requestId) {
        super(message, "SESSION_NOT_FOUND", 404, requestId);
        this.sessionKey = null;
    }

    /**
     * Returns the session key that was not found.
     *
     * @return the session key, or null if not provided
     */
    public String getSessionKey() {
        return sessionKey;
    }
}
