package com.mivetix.magicalauth.models;

/**
 * Result from the prepare operation: the prepare response plus an optional FE code.
 */
public final class PrepareResult {
    private final PrepareResponse response;
    private final String feCode;

    /**
     * Either argument may be null. The convenience getters below return null when response is
     * null.
     */
    public PrepareResult(PrepareResponse response, String feCode) {
        this.response = response;
        this.feCode = feCode;
    }

    public PrepareResponse getResponse() {
        return response;
    }

    public String getFeCode() {
        return feCode;
    }

    /**
     * Convenience method to get the authentication strategy from the response.
     */
    public AuthenticationStrategy getAuthenticationStrategy() {
        return response != null ? response.getAuthenticationStrategy() : null;
    }

    /**
     * Convenience method to get the session info from the response.
     */
    public SessionInfo getSession() {
        return response != null ? response.getSession() : null;
    }

    @Override
    public String toString() {
        // Only whether an FE code is present is reported, never its value.
        return "PrepareResult{response=" + response + ", hasFeCode=" + (feCode != null) + "}";
    }
}
