/*
 * Holds the body of a prepare call as an immutable value that is assembled through the nested
 * Builder and turned into a JSON-ready map by toJsonMap. Builder setters only store values, and
 * build passes the builder to the private constructor, which copies each field once, so no field
 * is checked or required at build time. toJsonMap writes snake_case keys in a fixed order and
 * delegates nested objects to their own toJsonMap or toJson methods.
 */
package com.mivetix.magicalauth.models;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Request for the prepare API endpoint.
 */
public final class PrepareRequest {
    private final String phoneNumber;
    private final PLMN plmn;
    private final String nonce;
    private final UseCase useCase;
    private final ConsentData consentData;
    private final ClientInfo clientInfo;
    private final PrepareOptions options;
    private final String feHash;
    private final String publicKey;

    private PrepareRequest(Builder builder) {
        this.phoneNumber = builder.phoneNumber;
        this.plmn = builder.plmn;
        this.nonce = builder.nonce;
        this.useCase = builder.useCase;
        this.consentData = builder.consentData;
        this.clientInfo = builder.clientInfo;
        this.options = builder.options;
        this.feHash = builder.feHash;
        this.publicKey = builder.publicKey;
    }

    public static Builder builder() {
        return new Builder();
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public PLMN getPlmn() {
        return plmn;
    }

    public String getNonce() {
        return nonce;
    }

    public UseCase getUseCase() {
        return useCase;
    }

    public ConsentData getConsentData() {
        return consentData;
    }

    public ClientInfo getClientInfo() {
        return clientInfo;
    }

    public PrepareOptions getOptions() {
        return options;
    }

    public String getFeHash() {
        return feHash;
    }

    public String getPublicKey() {
        return publicKey;
    }

    /**
     * Builds an insertion-ordered map, so keys come out as phone_number, plmn, nonce, use_case,
     * consent_data, client_info, options, fe_hash, public_key. Every field except nonce is left
     * out when null, so a request built with only nonce("abc") yields the single entry
     * {nonce=abc}.
     */
    public Map<String, Object> toJsonMap() {
        Map<String, Object> map = new LinkedHashMap<>();
        if (phoneNumber != null) {
            map.put("phone_number", phoneNumber);
        }
        if (plmn != null) {
            map.put("plmn", plmn.toJsonMap());
        }
        // Unlike the other fields, nonce is written without a null check, so a missing nonce
        // produces the key with a null value instead of dropping it.
        map.put("nonce", nonce);
        if (useCase != null) {
            // Sends the enum's wire string, for example GetPhoneNumber, rather than the constant
            // name.
            map.put("use_case", useCase.toJson());
        }
        if (consentData != null) {
            map.put("consent_data", consentData.toJsonMap());
        }
        if (clientInfo != null) {
            map.put("client_info", clientInfo.toJsonMap());
        }
        if (options != null) {
            map.put("options", options.toJsonMap());
        }
        if (feHash != null) {
            map.put("fe_hash", feHash);
        }
        if (publicKey != null) {
            map.put("public_key", publicKey);
        }
        return map;
    }

    /**
     * Mutable accumulator for PrepareRequest; every setter returns the same builder for chaining,
     * and calling a setter twice keeps the last value.
     */
    public static final class Builder {
        private String phoneNumber;
        private PLMN plmn;
        private String nonce;
        private UseCase useCase;
        private ConsentData consentData;
        private ClientInfo clientInfo;
        private PrepareOptions options;
        private String feHash;
        private String publicKey;

        private Builder() {}

        public Builder phoneNumber(String phoneNumber) {
            this.phoneNumber = phoneNumber;
            return this;
        }

        public Builder plmn(PLMN plmn) {
            this.plmn = plmn;
            return this;
        }

        public Builder nonce(String nonce) {
            this.nonce = nonce;
            return this;
        }

        public Builder useCase(UseCase useCase) {
            this.useCase = useCase;
            return this;
        }

        public Builder consentData(ConsentData consentData) {
            this.consentData = consentData;
            return this;
        }

        public Builder clientInfo(ClientInfo clientInfo) {
            this.clientInfo = clientInfo;
            return this;
        }

        public Builder options(PrepareOptions options) {
            this.options = options;
            return this;
        }

        public Builder feHash(String feHash) {
            this.feHash = feHash;
            return this;
        }

        public Builder publicKey(String publicKey) {
            this.publicKey = publicKey;
            return this;
        }

        /**
         * Can be called repeatedly; each call creates a new PrepareRequest from the builder's
         * current values, and nothing is validated.
         */
        public PrepareRequest build() {
            return new PrepareRequest(this);
        }
    }
}
