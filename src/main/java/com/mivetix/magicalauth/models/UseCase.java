/*
 * Lists the two authentication use cases with their PascalCase wire names. Jackson writes the
 * value from toJson and reads through fromJson, which returns null for null or for unmatched text
 * such as "getPhoneNumber".
 */
package com.mivetix.magicalauth.models;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonValue;

/**
 * Use case for the authentication flow.
 */
public enum UseCase {
    GET_PHONE_NUMBER("GetPhoneNumber"),
    VERIFY_PHONE_NUMBER("VerifyPhoneNumber");

    private final String value;

    UseCase(String value) {
        this.value = value;
    }

    @JsonValue
    public String toJson() {
        return value;
    }

    @JsonCreator
    public static UseCase fromJson(String value) {
        if (value == null) return null;
        for (UseCase uc : values()) {
            if (uc.value.equals(value)) return uc;
        }
        return null;
    }
}
