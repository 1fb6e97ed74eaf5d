/*
 * Reads parsed phone number parts into an immutable object via its builder: a numeric country code
 * plus national number and region code strings. The source is the phone_number_details map that
 * GetPhoneNumberResponse passes in.
 */
package com.mivetix.magicalauth.models;

import java.util.Map;

/**
 * Parsed phone number details (nested within GetPhoneNumberResponse).
 */
public final class PhoneNumberDetails {
    /**
     * A primitive int, so an absent code reads as 0 rather than null.
     */
    private final int countryCode;
    private final String nationalNumber;
    private final String regionCode;

    private PhoneNumberDetails(Builder builder) {
        this.countryCode = builder.countryCode;
        this.nationalNumber = builder.nationalNumber;
        this.regionCode = builder.regionCode;
    }

    public static Builder builder() {
        return new Builder();
    }

    public int getCountryCode() {
        return countryCode;
    }

    public String getNationalNumber() {
        return nationalNumber;
    }

    public String getRegionCode() {
        return regionCode;
    }

    public static PhoneNumberDetails fromJsonMap(Map<String, Object> json) {
        if (json == null) return null;
        Builder builder = PhoneNumberDetails.builder();
        // Only Number values are taken, so a string "44" is ignored and leaves 0. intValue
        // truncates decimals, so 44.9 gives 44, and a Long beyond int range wraps.
        if (json.get("country_code") instanceof Number) {
            builder.countryCode(((Number) json.get("country_code")).intValue());
        }
        // The string fields follow the usual rule: toString of a present value, null when absent.
        builder.nationalNumber(json.get("national_number") != null ? json.get("national_number").toString() : null)
               .regionCode(json.get("region_code") != null ? json.get("region_code").toString() : null);
        return builder.build();
    }

    /**
     * Prints countryCode as 0 when it was absent, which cannot be told apart from a real 0.
     */
    @Override
    public String toString() {
        return "PhoneNumberDetails{" +
                "countryCode=" + countryCode +
                ", nationalNumber='" + nationalNumber + '\'' +
                ", regionCode='" + regionCode + '\'' +
                '}';
    }

    public static final class Builder {
        private int countryCode;
        private String nationalNumber;
        private String regionCode;

        private Builder() {
        }

        public Builder countryCode(int countryCode) {
            this.countryCode = countryCode;
            return this;
        }

        public Builder nationalNumber(String nationalNumber) {
            this.nationalNumber = nationalNumber;
            return this;
        }

        public Builder regionCode(String regionCode) {
            this.regionCode = regionCode;
            return this;
        }

        public PhoneNumberDetails build() {
            return new PhoneNumberDetails(this);
        }
    }
}
