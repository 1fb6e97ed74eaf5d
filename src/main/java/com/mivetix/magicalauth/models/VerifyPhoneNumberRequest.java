/*
 * Carries a phone verification request built through the nested Builder and serialized by
 * toJsonMap. The private constructor requires session and credential, so build throws
 * NullPointerException with a message naming the first missing field, checking session before
 * credential.
 */
package com.mivetix.magicalauth.models;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Objects;

/**
 * Request for phone number verification.
 *
 * <p>Construct instances only via {@link #builder()}; the private constructor enforces
 * required-field validation on {@code session} and {@code credential}.
 */
public final class VerifyPhoneNumberRequest {
    private final SessionInfo session;
    private final String credential;
    private final String feCode;
    private final String signature;

    private VerifyPhoneNumberRequest(Builder builder) {
        this.session = Objects.requireNonNull(builder.session, "session is required");
        this.credential = Objects.requireNonNull(builder.credential, "credential is required");
        this.feCode = builder.feCode;
        this.signature = builder.signature;
    }

    public static Builder builder() {
        return new Builder();
    }

    public SessionInfo getSession() {
        return session;
    }

    public String getCredential() {
        return credential;
    }

    public String getFeCode() {
        return feCode;
    }

    public String getSignature() {
        return signature;
    }

    /**
     * Nests the session via SessionInfo.toJsonMap, so it appears with its own snake_case keys and
     * without empty metadata. session and credential are written unconditionally since the
     * constructor guarantees them; fe_code and signature appear only when set.
     */
    public Map<String, Object> toJsonMap() {
        Map<String, Object> map = new LinkedHashMap<>();
        map.put("session", session.toJsonMap());
        map.put("credential", credential);
        if (feCode != null) {
            map.put("fe_code", feCode);
        }
        if (signature != null) {
            map.put("signature", signature);
        }
        return map;
    }

    /**
     * Setters store values without checks and validation happens only in build, so a builder that
     * failed can be reused after the missing fields are set.
     */
    public static final class Builder {
        private SessionInfo session;
        private String credential;
        private String feCode;
        private String signature;

        private Builder() {}

        public Builder session(SessionInfo session) {
            this.session = session;
            return this;
        }

        public Builder credential(String credential) {
            this.credential = credential;
            return this;
        }

        public Builder feCode(String feCode) {
            this.feCode = feCode;
            return this;
        }

        public Builder signature(String signature) {
            this.signature = signature;
            return this;
        }

        /** @throws NullPointerException if {@code session} or {@code credential} was not set */
        public VerifyPhoneNumberRequest build() {
            return new VerifyPhoneNumberRequest(this);
        }
    }
}
