/*
 * Maps each authentication strategy to the lowercase string Jackson writes and reads for it.
 * toJson emits the stored value, and fromJson finds a constant by exact, case-sensitive match.
 */
package com.mivetix.magicalauth.models;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonValue;

public enum AuthenticationStrategy {
    TS43("ts43"),
    LINK("link"),
    DESKTOP("desktop");

    private final String value;

    AuthenticationStrategy(String value) {
        this.value = value;
    }

    @JsonValue
    public String toJson() {
        return value;
    }

    @JsonCreator
    public static AuthenticationStrategy fromJson(String value) {
        if (value == null) {
            return null;
        }
        for (AuthenticationStrategy as : values()) {
            if (as.value.equals(value)) {
                return as;
            }
        }
        // An unknown string, such as "TS43" in upper case, gives null rather than an exception, so
        // callers must handle a null strategy.
        return null;
    }
}
