package com.mivetix.magicalauth.exceptions;

/**
 * Thrown when the rate limit is exceeded (429).
 *
 * <p>Use {@link #getRetryAfterSeconds()} to determine when to retry.
 */
public class RateLimitException extends MagicalAuthException {
    private final Integer retryAfterSeconds;

    public RateLimitException(String message, Integer retryAfterSeconds, String requestId) {
        super(message, "RATE_LIMIT_EXCEEDED", 429, requestId);
        // This is null when the Retry-After header was absent or not an integer. No default delay
        // is applied.
        this.retryAfterSeconds = retryAfterSeconds;
    }

    /**
     * Returns the number of seconds to wait before retrying.
     *
     * @return the retry-after value in seconds, or null if not provided
     */
    public Integer getRetryAfterSeconds() {
        return retryAfterSeconds;
    }
}
