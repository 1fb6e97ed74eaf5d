package com.mivetix.magicalauth.internal;

import com.mivetix.magicalauth.exceptions.BrowserMismatchException;
import com.mivetix.magicalauth.exceptions.CarrierNotEligibleException;
import com.mivetix.magicalauth.exceptions.DeviceBindingException;
import com.mivetix.magicalauth.exceptions.ForbiddenException;
import com.mivetix.magicalauth.exceptions.InvalidCredentialException;
import com.mivetix.magicalauth.exceptions.MagicalAuthException;
import com.mivetix.magicalauth.exceptions.RateLimitException;
import com.mivetix.magicalauth.exceptions.SessionNotEligibleException;
import com.mivetix.magicalauth.exceptions.SessionNotFoundException;
import com.mivetix.magicalauth.exceptions.UnauthorizedException;
import com.mivetix.magicalauth.exceptions.ValidationException;
import org.junit.jupiter.api.Test;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;

class ExceptionFactoryTest {

    private static MagicalAuthException fromBody(int status, String body) {
        return ExceptionFactory.fromResponse(new HttpResponse(status, Collections.emptyMap(), body));
    }

    @Test
    void codesMapToTheirExceptionTypes() {
        Map<String, Class<?>> types = new LinkedHashMap<>();
        types.put("MISSING_PARAMETERS", ValidationException.class);
        types.put("UNAUTHORIZED", UnauthorizedException.class);
        types.put("FORBIDDEN", ForbiddenException.class);
        types.put("SESSION_NOT_FOUND", SessionNotFoundException.class);
        types.put("QR_ALREADY_SCANNED", SessionNotEligibleException.class);
        types.put("UNSUPPORTED_PLATFORM", CarrierNotEligibleException.class);
        types.put("AUDIENCE_VALIDATION_FAILED", InvalidCredentialException.class);
        types.put("BROWSER_MISMATCH", BrowserMismatchException.class);
        types.put("MISSING_BINDING_COOKIE", DeviceBindingException.class);
        types.put("RATE_LIMIT_EXCEEDED", RateLimitException.class);
        for (Map.Entry<String, Class<?>> type : types.entrySet()) {
            MagicalAuthException e = fromBody(400, "{\"code\":\"" + type.getKey() + "\",\"message\":\"m\",\"request_id\":\"r\"}");
            assertSame(type.getValue(), e.getClass(), type.getKey());
            assertEquals("r", e.getRequestId());
        }
    }

    @Test
    void fieldErrorsAreKeptForValidationCodes() {
        ValidationException e = (ValidationException) fromBody(400,
                "{\"code\":\"BAD_REQUEST\",\"details\":{\"fields\":{\"phone_number\":\"invalid\"}}}");
        assertEquals(Collections.singletonMap("phone_number", "invalid"), e.getFieldErrors());
        assertEquals("Request failed", e.getMessage());
    }

    @Test
    void retryAfterIsReadCaseInsensitivelyAndOnlyAsSeconds() {
        String body = "{\"code\":\"RATE_LIMIT_EXCEEDED\"}";
        RateLimitException seconds = (RateLimitException) ExceptionFactory.fromResponse(
                new HttpResponse(429, Collections.singletonMap("retry-after", "30"), body));
        assertEquals(30, seconds.getRetryAfterSeconds());
        RateLimitException date = (RateLimitException) ExceptionFactory.fromResponse(
                new HttpResponse(429, Collections.singletonMap("Retry-After", "Wed, 21 Oct 2026 07:28:00 GMT"), body));
        assertNull(date.getRetryAfterSeconds());
    }

    @Test
    void observabilityFieldsAreSetOnTypedExceptions() {
        MagicalAuthException e = fromBody(404, "{\"code\":\"SESSION_NOT_FOUND\",\"trace_id\":\"t\","
                + "\"span_id\":\"s\",\"timestamp\":\"2026-12-17T00:00:00Z\",\"service\":\"auth\"}");
        assertEquals("t", e.getTraceId());
        assertEquals("s", e.getSpanId());
        assertEquals("2026-12-17T00:00:00Z", e.getTimestamp());
        assertEquals("auth", e.getService());
    }

    @Test
    void unknownCodeAndNonJsonBodyKeepTheRealStatus() {
        MagicalAuthException unknown = fromBody(418, "{\"code\":\"TEAPOT\",\"message\":\"short and stout\"}");
        assertEquals("TEAPOT", unknown.getCode());
        assertEquals(418, unknown.getStatus());
        assertEquals("short and stout", unknown.getMessage());

        MagicalAuthException html = fromBody(502, "<html><body>Bad Gateway</body></html>");
        assertSame(MagicalAuthException.class, html.getClass());
        assertEquals("UNKNOWN_ERROR", html.getCode());
        assertEquals(502, html.getStatus());
        assertEquals("Request failed", html.getMessage());
    }
}
