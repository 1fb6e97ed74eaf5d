package com.mivetix.magicalauth.exceptions;

/**
 * Thrown when authentication fails (401).
 *
 * <p>This typically means the client credentials are invalid or expired.
 */
public class UnauthorizedException extends MagicalAuthException {

    public UnauthorizedException(String message, String requestId) {
        super(message, "UNAUTHORIZED", 401, requestId);
    }

    /**
     * Keeps the underlying failure as the cause. The message is passed through unchanged and may
     * be null.
     */
    public UnauthorizedException(String message, String requestId, Throwable cause) {
        super(message, "UNAUTHORIZED", 401, requestId, cause);
    }
}
