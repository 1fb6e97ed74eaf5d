/*
 * Assembles the body for fetching a session's phone number. A SessionInfo and a credential are
 * required at build, the fe code and signature are optional, and toJsonMap nests the session's own
 * map under session.
 */
package com.mivetix.magicalauth.models;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Objects;

/**
 * Request payload for getting the phone number of a session.
 */
public final class GetPhoneNumberRequest {
    private final SessionInfo session;
    private final String credential;
    private final String feCode;
    private final String signature;

    private GetPhoneNumberRequest(Builder builder) {
        // session is checked before credential, so a builder missing both fails with "session is
        // required".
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

    /** Serializes to a JSON-compatible Map. */
    public Map<String, Object> toJsonMap() {
        // The constructor's non-null check guarantees that session.toJsonMap has a receiver, so
        // the session always serializes as a nested map. fe_code and signature appear only when
        // set, after session and credential.
        Map<String, Object> json = new LinkedHashMap<>();
        json.put("session", session.toJsonMap());
        json.put("credential", credential);
        if (feCode != null) json.put("fe_code", feCode);
        if (signature != null) json.put("signature", signature);
        return json;
    }

    public static final class Builder {
        private SessionInfo session;
        private String credential;
        private String feCode;
        private String signature;

        private Builder() {
        }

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

        /**
         * Stored as given; a null signature omits the signature key from the map.
         */
        public Builder signature(String signature) {
            this.signature = signature;
            return this;
        }

        public GetPhoneNumberRequest build() {
            return new GetPhoneNumberRequest(this);
        }
    }
}
