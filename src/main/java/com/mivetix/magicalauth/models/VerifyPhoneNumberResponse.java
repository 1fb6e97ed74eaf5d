/*
 * Turns a decoded JSON object for a phone number verification result into an immutable response,
 * or builds one directly through the nested builder. `fromJsonMap` reads the flat fields itself
 * and hands each nested object to that type's own `fromJsonMap`. All values pass through the
 * builder, whose fields the private constructor copies once.
 */
package com.mivetix.magicalauth.models;

import java.util.Map;

/**
 * Response model for phone number verification.
 */
public final class VerifyPhoneNumberResponse {

    /**
     * Fields are set only in the constructor, so a built instance never changes; any nested object
     * left unset on the builder stays null.
     */
    private final String phoneNumber;
    private final boolean verified;
    private final String aud;
    private final SimSwapInfo simSwap;
    private final DeviceSwapInfo deviceSwap;
    private final PhoneNumberDetails phoneNumberDetails;

    private VerifyPhoneNumberResponse(Builder builder) {
        this.phoneNumber = builder.phoneNumber;
        this.verified = builder.verified;
        this.aud = builder.aud;
        this.simSwap = builder.simSwap;
        this.deviceSwap = builder.deviceSwap;
        this.phoneNumberDetails = builder.phoneNumberDetails;
    }

    public static Builder builder() {
        return new Builder();
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public boolean isVerified() {
        return verified;
    }

    public String getAud() {
        return aud;
    }

    public SimSwapInfo getSimSwap() {
        return simSwap;
    }

    public DeviceSwapInfo getDeviceSwap() {
        return deviceSwap;
    }

    public PhoneNumberDetails getPhoneNumberDetails() {
        return phoneNumberDetails;
    }

    @SuppressWarnings("unchecked")
    public static VerifyPhoneNumberResponse fromJsonMap(Map<String, Object> json) {
        // A null map yields null rather than an empty response, so callers must check the result.
        if (json == null) return null;

        Builder builder = builder();
        // Any non-null value is turned into text via `toString`, so a number such as 15551234
        // becomes "15551234".
        builder.phoneNumber(json.get("phone_number") != null ? json.get("phone_number").toString() : null);
        // Only a real Boolean true counts; a string "true", a missing key or null all give false.
        builder.verified(Boolean.TRUE.equals(json.get("verified")));
        builder.aud(json.get("aud") != null ? json.get("aud").toString() : null);

        // The `instanceof` check skips missing or non-object values, leaving the field null; the
        // cast is unchecked, which is why warnings are suppressed above.
        if (json.get("sim_swap") instanceof Map) {
            builder.simSwap(SimSwapInfo.fromJsonMap((Map<String, Object>) json.get("sim_swap")));
        }
        if (json.get("device_swap") instanceof Map) {
            builder.deviceSwap(DeviceSwapInfo.fromJsonMap((Map<String, Object>) json.get("device_swap")));
        }
        if (json.get("phone_number_details") instanceof Map) {
            builder.phoneNumberDetails(PhoneNumberDetails.fromJsonMap(
                    (Map<String, Object>) json.get("phone_number_details")));
        }

        return builder.build();
    }

    @Override
    public String toString() {
        // Only the phone number and flag are printed; `aud` and the nested details are left out.
        return "VerifyPhoneNumberResponse{" +
                "phoneNumber='" + phoneNumber + '\'' +
                ", verified=" + verified +
                '}';
    }

    /**
     * No setter validates its input, and `verified` defaults to false when never set.
     */
    public static final class Builder {
        private String phoneNumber;
        private boolean verified;
        private String aud;
        private SimSwapInfo simSwap;
        private DeviceSwapInfo deviceSwap;
        private PhoneNumberDetails phoneNumberDetails;

        private Builder() {}

        public Builder phoneNumber(String v) { this.phoneNumber = v; return this; }
        public Builder verified(boolean v) { this.verified = v; return this; }
        public Builder aud(String v) { this.aud = v; return this; }
        public Builder simSwap(SimSwapInfo v) { this.simSwap = v; return this; }
        public Builder deviceSwap(DeviceSwapInfo v) { this.deviceSwap = v; return this; }
        public Builder phoneNumberDetails(PhoneNumberDetails v) { this.phoneNumberDetails = v; return this; }

        /**
         * Each call makes a new response from the builder's current values.
         */
        public VerifyPhoneNumberResponse build() {
            return new VerifyPhoneNumberResponse(this);
        }
    }
}
