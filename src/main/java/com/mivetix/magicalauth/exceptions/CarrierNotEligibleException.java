package com.mivetix.magicalauth.exceptions;

/**
 * Thrown when the user's carrier is not eligible.
 *
 * <p>Maps to <code>CARRIER_NOT_ELIGIBLE</code> (HTTP 422)
 * and also used for <code>UNSUPPORTED_PLATFORM</code>.
 */
public class CarrierNotEligibleException extends MagicalAuthException {

    public CarrierNotEligibleException(String message, String requestId) {
        // The code is always CARRIER_NOT_ELIGIBLE, so an UNSUPPORTED_PLATFORM response cannot be
        // told apart by code.
        super(message, "CARRIER_NOT_ELIGIBLE", 422, requestId);
    }
}
