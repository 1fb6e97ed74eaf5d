package com.mivetix.magicalauth.exceptions;

/**
 * Thrown when a session is not eligible for completion.
 *
 * <p>Maps to <code>SESSION_NOT_ELIGIBLE</code> and <code>QR_ALREADY_SCANNED</code> (409).
 */
public class SessionNotEligibleException extends MagicalAuthException {

    public SessionNotEligibleException(String message, String requestId) {
        // QR_ALREADY_SCANNED responses also end up with the code SESSION_NOT_ELIGIBLE. A null
        // message gets a default.
        super(message != null ? message : "Session is not eligible for completion",
              "SESSION_NOT_ELIGIBLE", 409, requestId);
    }
}
