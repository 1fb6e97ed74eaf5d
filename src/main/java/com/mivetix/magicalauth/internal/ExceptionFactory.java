/*
 * Turns failed API responses into typed MagicalAuthException subclasses. fromResponse parses the
 * JSON body, reads code, message and request_id with defaults, and flattens details.fields into a
 * string map. It then hands these to fromCodeAndStatus, which picks the subclass by code string.
 * Last, it copies any trace and timing fields onto the result. Rate-limit exceptions also read the
 * Retry-After header, so the response is passed down alongside the parsed fields.
 */
package com.mivetix.magicalauth.internal;

import com.mivetix.magicalauth.exceptions.BrowserMismatchException;
import com.mivetix.magicalauth.exceptions.CarrierNotEligibleException;
import com.mivetix.magicalauth.exceptions.DesktopWaitException;
import com.mivetix.magicalauth.exceptions.DeviceBindingException;
import com.mivetix.magicalauth.exceptions.ForbiddenException;
import com.mivetix.magicalauth.exceptions.InvalidCredentialException;
import com.mivetix.magicalauth.exceptions.MagicalAuthException;
import com.mivetix.magicalauth.exceptions.RateLimitException;
import com.mivetix.magicalauth.exceptions.SessionNotEligibleException;
import com.mivetix.magicalauth.exceptions.SessionNotFoundException;
import com.mivetix.magicalauth.exceptions.UnauthorizedException;
import com.mivetix.magicalauth.exceptions.ValidationException;
import com.mivetix.magicalauth.models.DesktopWaitResponse;

import java.util.HashMap;
import java.util.Map;

/**
 * Internal factory for creating typed exceptions from HTTP responses.
 *
 * <p>Parses API error responses and creates the appropriate exception type.
 */
public final class ExceptionFactory {
    /**
     * Private so the class cannot be instantiated; every member is static.
     */
    private ExceptionFactory() {
        // Utility class
    }

    /**
     * Creates an exception from an HTTP response.
     *
     * @param response the HTTP response containing the error
     * @return the appropriate exception
     */
    @SuppressWarnings("unchecked")
    public static MagicalAuthException fromResponse(HttpResponse response) {
        Map<String, Object> json = JsonParser.parseObject(response.getBody());

        // Extract error fields from the API's standard error format
        String code = json.get("code") != null ? json.get("code").toString() : "UNKNOWN_ERROR";
        // With a body of {} the code becomes UNKNOWN_ERROR, the message "Request failed" and
        // requestId null, so the default branch builds a plain MagicalAuthException carrying the
        // real HTTP status.
        String message = json.get("message") != null ? json.get("message").toString() : "Request failed";
        String requestId = json.get("request_id") != null ? json.get("request_id").toString() : null;

        // Extract field errors from details.fields
        Map<String, String> fieldErrors = null;
        // The instanceof checks are false for absent keys and non-object values, so fieldErrors
        // stays null; ValidationException turns a null map into an empty one.
        if (json.get("details") instanceof Map) {
            Map<String, Object> details = (Map<String, Object>) json.get("details");
            if (details.get("fields") instanceof Map) {
                Map<String, Object> fields = (Map<String, Object>) details.get("fields");
                fieldErrors = new HashMap<>();
                for (Map.Entry<String, Object> entry : fields.entrySet()) {
                    // Values are stringified, so a numeric 5 becomes "5", while a JSON null stays
                    // a null entry.
                    fieldErrors.put(entry.getKey(), entry.getValue() != null ? entry.getValue().toString() : null);
                }
            }
        }

        // Status is used only by the default branch; mapped subclasses fix their own status, so
        // QR_ALREADY_SCANNED yields 409 whatever the response status was.
        MagicalAuthException exception = fromCodeAndStatus(code, response.getStatusCode(), message, requestId, fieldErrors, response);

        // Set observability fields
        if (json.get("trace_id") != null) exception.setTraceId(json.get("trace_id").toString());
        // Each observability setter runs only when its key is present and non-null, and only after
        // the exception exists, because no constructor takes these values.
        if (json.get("span_id") != null) exception.setSpanId(json.get("span_id").toString());
        if (json.get("timestamp") != null) exception.setTimestamp(json.get("timestamp").toString());
        if (json.get("service") != null) exception.setService(json.get("service").toString());

        return exception;
    }

    /**
     * Creates an exception from a 202 DESKTOP_WAIT response.
     *
     * @param response the HTTP response
     * @return always returns DesktopWaitException
     */
    public static DesktopWaitException fromDesktopWaitResponse(HttpResponse response) {
        // The parsed body goes to DesktopWaitResponse.fromJsonMap, and the exception is returned,
        // not thrown, so the caller decides how to raise it.
        Map<String, Object> json = JsonParser.parseObject(response.getBody());
        DesktopWaitResponse waitResponse = DesktopWaitResponse.fromJsonMap(json);
        return new DesktopWaitException(waitResponse);
    }

    public static MagicalAuthException fromCodeAndStatus(String code, int status, String message, String requestId, Map<String, String> fieldErrors, HttpResponse response) {
        // A null code would make this String switch throw NullPointerException; fromResponse never
        // passes null because it substitutes UNKNOWN_ERROR.
        switch (code) {
            // Validation errors
            case "VALIDATION_ERROR":
            case "MISSING_PARAMETERS":
            case "BAD_REQUEST":
                // ValidationException always reports VALIDATION_ERROR, so MISSING_PARAMETERS and
                // BAD_REQUEST are not kept as the exception's code.
                return new ValidationException(message, fieldErrors, requestId);

            // Authentication errors
            case "UNAUTHORIZED":
                return new UnauthorizedException(message, requestId);

            // Authorization errors
            case "FORBIDDEN":
                return new ForbiddenException(message, requestId);


            // Session errors
            case "SESSION_NOT_FOUND":
                // Uses the two-argument constructor, so getSessionKey returns null for API-sourced
                // errors.
                return new SessionNotFoundException(message, requestId);
            case "SESSION_NOT_ELIGIBLE":
            case "QR_ALREADY_SCANNED":
                return new SessionNotEligibleException(message, requestId);


            // Carrier errors
            case "CARRIER_NOT_ELIGIBLE":
            case "UNSUPPORTED_PLATFORM":
                return new CarrierNotEligibleException(message, requestId);

            // Credential errors
            case "INVALID_CREDENTIAL_FORMAT":
            case "INVALID_VERIFICATION":
            case "AUDIENCE_VALIDATION_FAILED":
                return new InvalidCredentialException(message, requestId);

            // Browser mismatch
            case "BROWSER_MISMATCH":
                return new BrowserMismatchException(message, requestId);

            // Device binding
            case "DEVICE_BINDING_FAILED":
            case "MISSING_BINDING_COOKIE":
                return new DeviceBindingException(message, requestId);

            // Rate limiting
            case "RATE_LIMIT_EXCEEDED": {
                // The only branch that reads the raw response rather than the parsed fields.
                Integer retryAfter = parseRetryAfter(response);
                return new RateLimitException(message, retryAfter, requestId);
            }

            // Default: MagicalAuthException
            default:
                // Unmapped codes keep both the API's code string and the actual HTTP status.
                return new MagicalAuthException(message, code, status, requestId);
        }
    }

    private static Integer parseRetryAfter(HttpResponse response) {
        // fromCodeAndStatus is public and may receive a null response; then no retry delay is
        // reported.
        if (response == null) return null;
        String retryAfter = response.getHeader("Retry-After");
        if (retryAfter != null) {
            try {
                // Only whole seconds parse: "30" gives 30, while an HTTP-date value or "1.5"
                // throws NumberFormatException and yields null.
                return Integer.parseInt(retryAfter);
            } catch (NumberFormatException e) {
                return null;
            }
        }
        return null;
    }
}
