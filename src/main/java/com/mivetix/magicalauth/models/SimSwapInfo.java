/*
 * Holds the SIM swap check details parsed from a decoded JSON map and is otherwise read-only.
 * fromJsonMap reads each snake_case key into the Builder, converting present values with toString
 * and leaving absent ones null, and build copies them into the private constructor without any
 * validation.
 */
package com.mivetix.magicalauth.models;

import java.util.Map;

/**
 * SIM swap status detail.
 *
 * <p>Construct instances only via {@link #builder()} or {@link #fromJsonMap(Map)}.
 */
public final class SimSwapInfo {
    /**
     * False both when the check reported false and when no usable checked value was supplied.
     */
    private final boolean checked;
    private final String riskLevel;
    private final String ageBand;
    private final String carrierName;
    private final String checkedAt;
    private final String reason;

    private SimSwapInfo(Builder builder) {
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

    /**
     * Null input gives null. Only a real Boolean true sets checked, so {checked="true"} or a
     * missing key both give false; other fields are stringified, so a numeric risk_level 3 becomes
     * "3".
     */
    public static SimSwapInfo fromJsonMap(Map<String, Object> map) {
        if (map == null) {
            return null;
        }
        return builder()
            .checked(Boolean.TRUE.equals(map.get("checked")))
            .riskLevel(map.get("risk_level") != null ? map.get("risk_level").toString() : null)
            .ageBand(map.get("age_band") != null ? map.get("age_band").toString() : null)
            .carrierName(map.get("carrier_name") != null ? map.get("carrier_name").toString() : null)
            .checkedAt(map.get("checked_at") != null ? map.get("checked_at").toString() : null)
            .reason(map.get("reason") != null ? map.get("reason").toString() : null)
            .build();
    }

    /**
     * Omits carrierName, checkedAt and reason from the text.
     */
    @Override
    public String toString() {
        return "SimSwapInfo{checked=" + checked + ", riskLevel='" + riskLevel + "', ageBand='" + ageBand + "'}";
    }

    public static final class Builder {
        /**
         * Starts false, matching the result for an absent checked key.
         */
        private boolean checked;
        private String riskLevel;
        private String ageBand;
        private String carrierName;
        private String checkedAt;
        private String reason;

        private Builder() {}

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

        /**
         * Always succeeds; every string field may be null.
         */
        public SimSwapInfo build() {
            return new SimSwapInfo(this);
        }
    }
}
