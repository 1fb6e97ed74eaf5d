package com.mivetix.magicalauth.internal;

import com.mivetix.magicalauth.HttpExecutor;
import com.mivetix.magicalauth.MagicalAuthConfig;
import com.mivetix.magicalauth.exceptions.MagicalAuthException;
import com.mivetix.magicalauth.exceptions.UnauthorizedException;
import org.junit.jupiter.api.Test;

import java.io.IOException;
import java.util.Collections;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicInteger;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;

class TokenManagerTest {

    private static TokenManager tokenManager(HttpExecutor executor) {
        MagicalAuthConfig config = MagicalAuthConfig.builder().clientId("id").clientSecret("secret").build();
        return new TokenManager("id", "secret", config.getTokenUrl(), executor, config.getLogger());
    }

    private static int tokenRequests(int expiresIn) throws MagicalAuthException {
        AtomicInteger requests = new AtomicInteger();
        TokenManager manager = tokenManager(request -> new HttpResponse(200, Collections.emptyMap(),
                "{\"access_token\":\"t" + requests.incrementAndGet() + "\",\"expires_in\":" + expiresIn + "}"));
        manager.getToken();
        manager.getToken();
        return requests.get();
    }

    @Test
    void tokenIsReusedUntilSixtySecondsBeforeExpiry() throws Exception {
        assertEquals(1, tokenRequests(61));
        assertEquals(2, tokenRequests(60));
    }

    @Test
    void responseWithoutAccessTokenIsUnauthorized() {
        TokenManager manager = tokenManager(request -> new HttpResponse(200, Collections.emptyMap(), "{\"expires_in\":3600}"));
        assertEquals("No access token in response", assertThrows(UnauthorizedException.class, manager::getToken).getMessage());
    }

    @Test
    void tokenErrorsOtherThan401KeepStatusAndUpperCasedOAuthError() {
        // The code must not depend on the default locale: Turkish upper-cases "i" to a dotted "İ".
        Locale defaultLocale = Locale.getDefault();
        Locale.setDefault(new Locale("tr", "TR"));
        MagicalAuthException e;
        try {
            e = assertThrows(MagicalAuthException.class, tokenManager(request -> new HttpResponse(400,
                    Collections.emptyMap(), "{\"error\":\"invalid_grant\",\"error_description\":\"bad grant\"}"))::getToken);
        } finally {
            Locale.setDefault(defaultLocale);
        }
        assertSame(MagicalAuthException.class, e.getClass());
        assertEquals("INVALID_GRANT", e.getCode());
        assertEquals(400, e.getStatus());
        assertEquals("bad grant", e.getMessage());

        MagicalAuthException html = assertThrows(MagicalAuthException.class, tokenManager(request ->
                new HttpResponse(503, Collections.emptyMap(), "<html>Service Unavailable</html>"))::getToken);
        assertEquals("UNKNOWN_ERROR", html.getCode());
        assertEquals(503, html.getStatus());
    }

    @Test
    void transportFailureBecomesTokenRefreshFailed() {
        MagicalAuthException e = assertThrows(MagicalAuthException.class,
                tokenManager(request -> { throw new IOException("connection refused"); })::getToken);
        assertEquals("TOKEN_REFRESH_FAILED", e.getCode());
        assertEquals(0, e.getStatus());
    }
}
