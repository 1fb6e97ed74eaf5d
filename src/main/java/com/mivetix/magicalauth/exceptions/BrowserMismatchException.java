package com.mivetix.magicalauth.exceptions;

/**
 * Thrown when the QR code is scanned in a different browser than where it was displayed.
 *
 * <p>Maps to HTTP 422.
 */
public class BrowserMismatchException extends MagicalAuthException {

    /**
     * Creates a new BrowserMismatchException.
     *
     * @param message   the error message from the API
     * @param requestId the request ID for debugging
     */
    public BrowserMismatchException(String message, String requestId) {
        // A null message from the API is replaced with a fixed default, so this exception always
        // carries readable text.
        super(
                message != null ? message : "Browser mismatch detected",
                "BROWSER_MISMATCH",
                422,
                requestId
        );
    }
}
