/*
 * Holds a mobile network's mcc and mnc strings and converts them to and from JSON-style maps.
 * Absent fields are left out in both directions.
 */
package com.mivetix.magicalauth.models;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Public Land Mobile Network identifier (MCC and MNC).
 */
public final class PLMN {
    private final String mcc;
    private final String mnc;

    private PLMN(Builder builder) {
        this.mcc = builder.mcc;
        this.mnc = builder.mnc;
    }

    public static Builder builder() {
        return new Builder();
    }

    public String getMcc() {
        return mcc;
    }

    public String getMnc() {
        return mnc;
    }

    /**
     * Each key is written only when set, so a PLMN with no fields gives an empty map; mcc comes
     * before mnc.
     */
    public Map<String, Object> toJsonMap() {
        Map<String, Object> json = new LinkedHashMap<>();
        if (mcc != null) json.put("mcc", mcc);
        if (mnc != null) json.put("mnc", mnc);
        return json;
    }

    /**
     * Values are read via toString, so numeric values become strings; for example, 310 becomes
     * "310". A null map gives null.
     */
    public static PLMN fromJsonMap(Map<String, Object> json) {
        if (json == null) return null;
        return PLMN.builder()
                .mcc(json.get("mcc") != null ? json.get("mcc").toString() : null)
                .mnc(json.get("mnc") != null ? json.get("mnc").toString() : null)
                .build();
    }

    @Override
    public String toString() {
        return "PLMN{" +
                "mcc='" + mcc + '\'' +
                ", mnc='" + mnc + '\'' +
                '}';
    }

    public static final class Builder {
        private String mcc;
        private String mnc;

        private Builder() {
        }

        public Builder mcc(String mcc) {
            this.mcc = mcc;
            return this;
        }

        public Builder mnc(String mnc) {
            this.mnc = mnc;
            return this;
        }

        public PLMN build() {
            return new PLMN(this);
        }
    }
}
