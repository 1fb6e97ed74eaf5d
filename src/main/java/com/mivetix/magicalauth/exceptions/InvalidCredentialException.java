package com.mivetix.magicalauth.exceptions;

/**
 * Thrown when the credential format is invalid or its verification fails.
 *
 * <p>Maps to <code>INVALID_CREDENTIAL_FORMAT</code>,
 * <code>INVALID_VERIFICATION</code>
 * and <code>AUDIENCE_VALIDATION_FAILED</code>; always reported as HTTP 422.
 */
public class InvalidCredentialException extends MagicalAuthException {

    public InvalidCredentialException(String message, String requestId) {
        // The code is fixed at INVALID_CREDENTIAL_FORMAT even for INVALID_VERIFICATION and
        // AUDIENCE_VALIDATION_FAILED. The message may be null.
        super(message, "INVALID_CREDENTIAL_FORMAT", 422, requestId);
    }
}
