package com.mivetix.magicalauth.exceptions;

/**
 * Thrown when access is forbidden (403).
 *
 * <p>This typically indicates that the user does not have permission
 * to perform the requested operation.
 */
public class ForbiddenException extends MagicalAuthException {

    public ForbiddenException(String message, String requestId) {
        // A null message is replaced with a default, unlike several sibling exceptions.
        super(message != null ? message : "Forbidden", "FORBIDDEN", 403, requestId);
    }
}
