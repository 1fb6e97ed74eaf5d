/*
 * Turns a device_swap map into an immutable record of whether a check ran, plus its risk level,
 * age band, carrier, time and reason. fromJsonMap reads snake_case keys into the builder, and
 * toString prints only the checked flag, risk level and age band.
 */
package com.mivetix.magicalauth.models;

import java.util.Map;

/**
 * Device swap information (nested within GetPhoneNumberResponse).
 */
public final class DeviceSwapInfo {
    /**
     * Defaults to false, both in the builder and when the JSON key is absent.
     */
    private final boolean checked;
    private final String riskLevel;
    private final String ageBand;
    private final String carrierName;
    private final String checkedAt;
    private final String reason;

    private DeviceSwapInfo(Builder builder) {
        this.checked = builder.checked;
        this.riskLevel = builder.riskLevel;
        this.ageBand = builder.ageBand;
        this.carrierName = builder.carrierName;
        this.checkedAt = builder.checkedAt;
        this.reason = builder.reason;
    }

    public static Builder builder() {
        return new Builder();
    }

    public boolean isChecked() {
        return checked;
    }

    public String getRiskLevel() {
        return riskLevel;
    }

    public String getAgeBand() {
        return ageBand;
    }

    public String getCarrierName() {
        return carrierName;
    }

    public String getCheckedAt() {
        return checkedAt;
    }

    public String getReason() {
        return reason;
    }

    public static DeviceSwapInfo fromJsonMap(Map<String, Object> json) {
        if (json == null) return null;
        return DeviceSwapInfo.builder()
                .checked(Boolean.TRUE.equals(json.get("checked")))
                .riskLevel(json.get("risk_level") != null ? json.get("risk_level").toString() : null)
                .ageBand(json.get("age_band") != null ? json.get("age_band").toString() : null)
                .carrierName(json.get("carrier_name") != null ? json.get("carrier_name").toString() : null)
                .checkedAt(json.get("checked_at") != null ? json.get("checked_at").toString() : null)
                .reason(json.get("reason") != null ? json.get("reason").toString() : null)
                .build();
    }

    /**
     * Omits carrierName, checkedAt and reason. A null string prints as 'null' inside the quotes.
     */
    @Override
    public String toString() {
        return "DeviceSwapInfo{" +
                "checked=" + checked +
                ", riskLevel='" + riskLevel + '\'' +
                ", ageBand='" + ageBand + '\'' +
                '}';
    }

    /**
     * Setters accept null for every string field, and checked keeps its false default unless set.
     */
    public static final class Builder {
        private boolean checked;
        private String riskLevel;
        private String ageBand;
        private String carrierName;
        private String checkedAt;
        private String reason;

        private Builder() {
        }

        public Builder checked(boolean checked) {
            this.checked = checked;
            return this;
        }

        public Builder riskLevel(String riskLevel) {
            this.riskLevel = riskLevel;
            return this;
        }

        public Builder ageBand(String ageBand) {
            this.ageBand = ageBand;
            return this;
        }

        public Builder carrierName(String carrierName) {
            this.carrierName = carrierName;
            return this;
        }

        public Builder checkedAt(String checkedAt) {
            this.checkedAt = checkedAt;
            return this;
        }

        public Builder reason(String reason) {
            this.reason = reason;
            return this;
        }

        public DeviceSwapInfo build() {
            return new DeviceSwapInfo(this);
        }
    }
}
