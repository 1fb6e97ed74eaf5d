package com.mivetix.magicalauth.internal;

import com.mivetix.magicalauth.HttpExecutor;
import com.mivetix.magicalauth.Logger;
import com.mivetix.magicalauth.exceptions.MagicalAuthException;
import com.mivetix.magicalauth.exceptions.UnauthorizedException;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Manages OAuth2 client credentials token with automatic refresh.
 *
 * <p>Implements thread-safe token caching with automatic refresh
 * when the token is about to expire (within 60 seconds).
 */
public final class TokenManager {
    /**
     * Tokens are treated as expired 60 s early. For example, expires_in 3600 gives about 3540 s of
     * reuse before a refresh.
     */
    private static final long REFRESH_BUFFER_MS = 60000; // 60 seconds

    private final String clientId;
    private final String clientSecret;
    private final String tokenUrl;
    private final HttpExecutor httpExecutor;
    private final Logger logger;

    /**
     * Guards cachedToken and tokenExpiresAt together. Both are read and written only while holding
     * this lock.
     */
    private final Object lock = new Object();
    private String cachedToken;
    private long tokenExpiresAt;

    /**
     * Creates a new TokenManager.
     *
     * @param clientId     the OAuth2 client ID
     * @param clientSecret the OAuth2 client secret
     * @param tokenUrl     the token endpoint URL
     * @param httpExecutor the HTTP executor for token requests
     * @param logger       the logger
     */
    public TokenManager(String clientId, String clientSecret, String tokenUrl,
                        HttpExecutor httpExecutor, Logger logger) {
        this.clientId = clientId;
        this.clientSecret = clientSecret;
        this.tokenUrl = tokenUrl;
        this.httpExecutor = httpExecutor;
        this.logger = logger;
    }

    /**
     * Gets a valid access token, refreshing if necessary.
     *
     * @return the access token
     * @throws MagicalAuthException if the token cannot be obtained
     */
    public String getToken() throws MagicalAuthException {
        // The HTTP refresh runs while holding the lock, so concurrent callers wait for a single
        // refresh and reuse its token.
        synchronized (lock) {
            long now = System.currentTimeMillis();

            // Check if token is still valid (with buffer)
            if (cachedToken != null && now < tokenExpiresAt - REFRESH_BUFFER_MS) {
                logger.debug("Using cached token, expires in {} seconds",
                        (tokenExpiresAt - now) / 1000);
                return cachedToken;
            }

            // Refresh token
            logger.debug("Refreshing access token");
            refreshToken();

            // refreshToken either sets a non-empty token or throws, so this never returns null.
            return cachedToken;
        }
    }

    /**
     * Invalidates the cached token.
     * Forces a refresh on the next call to getToken().
     */
    public void invalidate() {
        synchronized (lock) {
            cachedToken = null;
            // A null token forces the next getToken call to refresh, whatever the expiry value.
            tokenExpiresAt = 0;
            logger.debug("Token cache invalidated");
        }
    }

    private void refreshToken() throws MagicalAuthException {
        try {
            // Build Basic auth header
            String credentials = clientId + ":" + clientSecret;
            // The client credentials travel in a Basic header. The form body carries only the
            // grant type.
            String encodedCredentials = Base64.getEncoder()
                    .encodeToString(credentials.getBytes(StandardCharsets.UTF_8));

            Map<String, String> headers = new HashMap<>();
            headers.put("Authorization", "Basic " + encodedCredentials);
            headers.put("Content-Type", "application/x-www-form-urlencoded");

            HttpRequest request = new HttpRequest(
                    "POST",
                    tokenUrl,
                    headers,
                    "grant_type=client_credentials"
            );

            HttpResponse response = httpExecutor.execute(request);

            if (!response.isSuccess()) {
                // handleTokenError always throws, so the parsing below runs only for successful
                // responses.
                handleTokenError(response);
            }

            // Parse token response
            @SuppressWarnings("unchecked")
            Map<String, Object> json = JsonParser.parseObject(response.getBody());

            String accessToken = json.get("access_token") != null ? json.get("access_token").toString() : null;
            if (accessToken == null || accessToken.isEmpty()) {
                throw new UnauthorizedException("No access token in response", null);
            }

            // Get expires_in (default to 1 hour if not provided)
            int expiresIn = 3600;
            if (json.get("expires_in") instanceof Number) {
                // intValue truncates fractions. An expiry of 60 s or less makes every getToken
                // call refresh again.
                expiresIn = ((Number) json.get("expires_in")).intValue();
            }

            this.cachedToken = accessToken;
            // The expiry is measured from after the response arrives, slightly later than the
            // server's own clock. The 60 s buffer absorbs the gap.
            this.tokenExpiresAt = System.currentTimeMillis() + (expiresIn * 1000L);

            logger.debug("Access token refreshed, expires in {} seconds", expiresIn);

        } catch (IOException e) {
            // Status 0 marks a transport failure where no HTTP response was received.
            throw new MagicalAuthException(
                    "Failed to refresh token: " + e.getMessage(),
                    "TOKEN_REFRESH_FAILED",
                    0,
                    null,
                    e
            );
        }
    }

    @SuppressWarnings("unchecked")
    private void handleTokenError(HttpResponse response) throws MagicalAuthException {
        String body = response.getBody();
        Map<String, Object> json = JsonParser.parseObject(body);

        String error = json.get("error") != null ? json.get("error").toString() : "unknown_error";
        String description = json.get("error_description") != null ? json.get("error_description").toString() : "Token request failed";

        // Only 401 becomes UnauthorizedException. Other statuses keep the OAuth error upper-cased
        // with the root locale, so invalid_client becomes INVALID_CLIENT under any default locale.
        if (response.getStatusCode() == 401) {
            throw new UnauthorizedException(description, null);
        }

        throw new MagicalAuthException(
                description,
                error.toUpperCase(Locale.ROOT),
                response.getStatusCode(),
                null
        );
    }
}
