package com.mivetix.magicalauth.exceptions;

/**
 * Thrown when device binding validation fails (e.g. a missing binding cookie).
 *
 * <p>Maps to HTTP 403.
 */
public class DeviceBindingException extends MagicalAuthException {

    /**
     * Creates a new DeviceBindingException.
     *
     * @param message   the error message from the API
     * @param requestId the request ID for debugging
     */
    public DeviceBindingException(String message, String requestId) {
        // The code is always DEVICE_BINDING_FAILED, including for MISSING_BINDING_COOKIE
        // responses. A null message gets a default.
        super(
                message != null ? message : "Device binding validation failed",
                "DEVICE_BINDING_FAILED",
                403,
                requestId
        );
    }
}
