package com.mivetix.magicalauth.exceptions;

import com.mivetix.magicalauth.models.DesktopWaitResponse;

/**
 * Thrown when a Desktop session is waiting for the mobile app to complete authentication.
 *
 * <p>This is not a regular error but a signal for the caller to wait.
 * Use {@link #getWaitResponse()} to get the full wait response with poll config.
 */
public class DesktopWaitException extends MagicalAuthException {
    private final DesktopWaitResponse waitResponse;

    /**
     * Creates a new DesktopWaitException.
     *
     * @param waitResponse the wait response with poll configuration
     */
    public DesktopWaitException(DesktopWaitResponse waitResponse) {
        // Status 202 with no request ID marks a signal to keep waiting. A null waitResponse still
        // gets a fixed message.
        super(waitResponse != null ? waitResponse.getMessage() : "Desktop session is waiting for mobile completion",
              "DESKTOP_WAIT", 202, null);
        // This stays null when constructed with null, and getWaitResponse then returns null.
        this.waitResponse = waitResponse;
    }

    /**
     * Returns the wait response.
     *
     * @return the wait response containing poll configuration
     */
    public DesktopWaitResponse getWaitResponse() {
        return waitResponse;
    }
}
