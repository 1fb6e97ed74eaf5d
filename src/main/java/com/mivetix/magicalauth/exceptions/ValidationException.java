package com.mivetix.magicalauth.exceptions;

import java.util.Collections;
import java.util.Map;

/**
 * Thrown when request validation fails (400).
 *
 * <p>Contains field-level errors in {@link #getFieldErrors()}.
 */
public class ValidationException extends MagicalAuthException {
    private final Map<String, String> fieldErrors;

    public ValidationException(String message, Map<String, String> fieldErrors, String requestId) {
        super(message, "VALIDATION_ERROR", 400, requestId);
        // This wraps the caller's map as a read-only view, so later changes to that map still show
        // through. Null becomes an empty map.
        this.fieldErrors = fieldErrors != null
                ? Collections.unmodifiableMap(fieldErrors)
                : Collections.emptyMap();
    }

    public ValidationException(String message, String field, String error) {
        super(message, "VALIDATION_ERROR", 400, null);
        // The map is immutable and always has exactly one entry, even if the field or error is
        // null.
        this.fieldErrors = Collections.singletonMap(field, error);
    }

    public ValidationException(String message) {
        super(message, "VALIDATION_ERROR", 400, null);
        this.fieldErrors = Collections.emptyMap();
    }

    /**
     * Returns the field-level validation errors.
     *
     * @return map of field names to error messages
     */
    public Map<String, String> getFieldErrors() {
        return fieldErrors;
    }
}
