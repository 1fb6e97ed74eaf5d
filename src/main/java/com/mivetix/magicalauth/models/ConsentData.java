/*
 * Moves consent text, a policy link and optional policy text between the builder, the immutable
 * object and JSON-style maps. Text and link are both required, so a built instance passed through
 * toJsonMap can be read back by fromJsonMap without failing.
 */
package com.mivetix.magicalauth.models;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Objects;

/**
 * Consent information: consent text, policy link and optional policy text.
 */
public final class ConsentData {
    private final String consentText;
    private final String policyLink;
    private final String policyText;

    private ConsentData(Builder builder) {
        // consentText is checked before policyLink, so when both are missing the exception names
        // consentText.
        this.consentText = Objects.requireNonNull(builder.consentText, "consentText is required");
        this.policyLink = Objects.requireNonNull(builder.policyLink, "policyLink is required");
        this.policyText = builder.policyText;
    }

    public static Builder builder() {
        return new Builder();
    }

    public String getConsentText() {
        return consentText;
    }

    public String getPolicyLink() {
        return policyLink;
    }

    public String getPolicyText() {
        return policyText;
    }

    /** Serializes to a JSON-compatible Map. */
    public Map<String, Object> toJsonMap() {
        // policy_text is added only when non-null, so a reader finds the key absent rather than
        // null when no policy text was given.
        Map<String, Object> json = new LinkedHashMap<>();
        json.put("consent_text", consentText);
        json.put("policy_link", policyLink);
        if (policyText != null) json.put("policy_text", policyText);
        return json;
    }

    /** Deserializes from a JSON-compatible Map. */
    public static ConsentData fromJsonMap(Map<String, Object> json) {
        if (json == null) return null;
        return ConsentData.builder()
                .consentText(json.get("consent_text") != null ? json.get("consent_text").toString() : null)
                .policyLink(json.get("policy_link") != null ? json.get("policy_link").toString() : null)
                .policyText(json.get("policy_text") != null ? json.get("policy_text").toString() : null)
                .build();
    }

    public static final class Builder {
        private String consentText;
        private String policyLink;
        private String policyText;

        private Builder() {
        }

        public Builder consentText(String consentText) {
            this.consentText = consentText;
            return this;
        }

        public Builder policyLink(String policyLink) {
            this.policyLink = policyLink;
            return this;
        }

        public Builder policyText(String policyText) {
            this.policyText = policyText;
            return this;
        }

        public ConsentData build() {
            return new ConsentData(this);
        }
    }
}
