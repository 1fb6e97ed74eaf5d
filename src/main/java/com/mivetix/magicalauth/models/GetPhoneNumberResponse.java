/*
 * Parses a phone number response map into an immutable object holding the number, aud, and three
 * optional nested parts: SIM swap, device swap and number details. fromJsonMap sets the strings
 * first. It then passes each nested value to that type's own fromJsonMap, but only when the value
 * is a Map.
 */
package com.mivetix.magicalauth.models;

import java.util.Map;

/**
 * Response payload carrying the phone number and its swap checks.
 */
public final class GetPhoneNumberResponse {
    private final String phoneNumber;
    private final String aud;
    private final SimSwapInfo simSwap;
    private final DeviceSwapInfo deviceSwap;
    private final PhoneNumberDetails phoneNumberDetails;

    private GetPhoneNumberResponse(Builder builder) {
        this.phoneNumber = builder.phoneNumber;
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

    public static GetPhoneNumberResponse fromJsonMap(Map<String, Object> json) {
        if (json == null) return null;
        // Top-level strings follow the usual rule: toString of a present value, null when absent.
        Builder builder = GetPhoneNumberResponse.builder()
                .phoneNumber(json.get("phone_number") != null ? json.get("phone_number").toString() : null)
                .aud(json.get("aud") != null ? json.get("aud").toString() : null);
        // The instanceof check skips nulls and non-map values alike, so a sim_swap given as a
        // string or list leaves simSwap null instead of throwing ClassCastException. The cast is
        // unchecked and assumes String keys.
        if (json.get("sim_swap") instanceof Map) {
            builder.simSwap(SimSwapInfo.fromJsonMap((Map<String, Object>) json.get("sim_swap")));
        }
        // Same rule as sim_swap. DeviceSwapInfo.fromJsonMap then sets checked only when the nested
        // value is Boolean true.
        if (json.get("device_swap") instanceof Map) {
            builder.deviceSwap(DeviceSwapInfo.fromJsonMap((Map<String, Object>) json.get("device_swap")));
        }
        // PhoneNumberDetails reads country_code only when it is numeric, so a nested map with a
        // string code still parses, with countryCode 0.
        if (json.get("phone_number_details") instanceof Map) {
            builder.phoneNumberDetails(PhoneNumberDetails.fromJsonMap((Map<String, Object>) json.get("phone_number_details")));
        }
        return builder.build();
    }

    /**
     * Only the phone number is printed; aud and the nested objects are left out.
     */
    @Override
    public String toString() {
        return "GetPhoneNumberResponse{" +
                "phoneNumber='" + phoneNumber + '\'' +
                '}';
    }

    /**
     * No field is required, so build succeeds with every field null.
     */
    public static final class Builder {
        private String phoneNumber;
        private String aud;
        private SimSwapInfo simSwap;
        private DeviceSwapInfo deviceSwap;
        private PhoneNumberDetails phoneNumberDetails;

        private Builder() {
        }

        public Builder phoneNumber(String phoneNumber) {
            this.phoneNumber = phoneNumber;
            return this;
        }

        public Builder aud(String aud) {
            this.aud = aud;
            return this;
        }

        public Builder simSwap(SimSwapInfo simSwap) {
            this.simSwap = simSwap;
            return this;
        }

        public Builder deviceSwap(DeviceSwapInfo deviceSwap) {
            this.deviceSwap = deviceSwap;
            return this;
        }

        public Builder phoneNumberDetails(PhoneNumberDetails phoneNumberDetails) {
            this.phoneNumberDetails = phoneNumberDetails;
            return this;
        }

        public GetPhoneNumberResponse build() {
            return new GetPhoneNumberResponse(this);
        }
    }
}
