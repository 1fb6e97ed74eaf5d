package com.mivetix.magicalauth;

import com.mivetix.magicalauth.exceptions.DeviceBindingException;
import com.mivetix.magicalauth.exceptions.MagicalAuthException;
import com.mivetix.magicalauth.exceptions.ValidationException;
import com.mivetix.magicalauth.internal.DefaultHttpExecutor;
import com.mivetix.magicalauth.internal.ExceptionFactory;
import com.mivetix.magicalauth.internal.HttpRequest;
import com.mivetix.magicalauth.internal.HttpResponse;
import com.mivetix.magicalauth.internal.JsonParser;
import com.mivetix.magicalauth.internal.TokenManager;
import com.mivetix.magicalauth.models.AuthenticationStrategy;
import com.mivetix.magicalauth.models.CompleteRequest;
import com.mivetix.magicalauth.models.CompleteResponse;
import com.mivetix.magicalauth.models.GetPhoneNumberRequest;
import com.mivetix.magicalauth.models.GetPhoneNumberResponse;
import com.mivetix.magicalauth.models.PrepareRequest;
import com.mivetix.magicalauth.models.PrepareResponse;
import com.mivetix.magicalauth.models.PrepareResult;
import com.mivetix.magicalauth.models.ReportInvocationRequest;
import com.mivetix.magicalauth.models.ReportInvocationResponse;
import com.mivetix.magicalauth.models.RequestOptions;
import com.mivetix.magicalauth.models.StatusResponse;
import com.mivetix.magicalauth.models.UseCase;
import com.mivetix.magicalauth.models.VerifyPhoneNumberRequest;
import com.mivetix.magicalauth.models.VerifyPhoneNumberResponse;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.time.Duration;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;

/**
 * MagicalAuth SDK v2 client for device-bound phone authentication.
 *
 * <p>This client provides methods for the device-bound phone auth flow:</p>
 * <ol>
 *   <li>{@link #prepare(PrepareRequest)} - Prepare the session and get FE code</li>
 *   <li>Set FE hash cookie on client (set {@code _glide_bind} cookie)</li>
 *   <li>Navigate to redirect URL</li>
 *   <li>{@link #complete(CompleteRequest)} - Complete with _glide_bind cookie and AGG code</li>
 *   <li>{@link #verifyPhoneNumber(VerifyPhoneNumberRequest)} or
 *       {@link #getPhoneNumber(GetPhoneNumberRequest)} - Retrieve the phone number</li>
 * </ol>
 */
public final class MagicalAuthClient {

    /**
     * SDK version.
     */
    public static final String VERSION = "2.0.0";

    private static final String PATH_PREPARE = "/magic-auth/v2/auth/prepare";
    private static final String PATH_COMPLETE = "/magic-auth/v2/auth/complete";
    private static final String PATH_VERIFY_PHONE = "/magic-auth/v2/auth/verify-phone-number";
    private static final String PATH_GET_PHONE = "/magic-auth/v2/auth/get-phone-number";
    private static final String PATH_REPORT_INVOCATION = "/magic-auth/v2/auth/report-invocation";
    /**
     * This path ends in "/" because the URL-encoded session key is appended directly to it.
     */
    private static final String PATH_STATUS = "/magic-auth/v2/auth/status/";
    /**
     * This path sits outside the /magic-auth/v2 prefix and is requested without a bearer token.
     */
    private static final String PATH_STATUS_PUBLIC = "/public/status/";
    private static final String HEADER_CORRELATION_ID = "X-Correlation-ID";

    /**
     * The alphabet has 62 characters, so nextInt(62) covers it evenly.
     */
    private static final String ALPHANUMERIC = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";
    private static final SecureRandom SECURE_RANDOM = new SecureRandom();

    private final MagicalAuthConfig config;
    private final HttpExecutor httpExecutor;
    private final TokenManager tokenManager;

    private MagicalAuthClient(MagicalAuthConfig config) {
        this.config = config;
        // The default executor is built only when none is configured, and it uses the configured
        // timeout.
        this.httpExecutor = config.getHttpExecutor() != null
                ? config.getHttpExecutor()
                : new DefaultHttpExecutor(config.getTimeout());
        // This must run after httpExecutor is assigned. Token requests go through the same
        // executor, so a custom executor also carries the token traffic.
        this.tokenManager = new TokenManager(
                config.getClientId(),
                config.getClientSecret(),
                config.getTokenUrl(),
                this.httpExecutor,
                config.getLogger()
        );
    }

    /**
     * Creates a new builder for the client.
     *
     * @return A new MagicalAuthClient.Builder
     */
    public static Builder builder() {
        return new Builder();
    }

    /**
     * Prepares a new authentication session with device binding.
     *
     * <p>The SDK automatically generates the FE code and computes its hash.
     * Use {@link PrepareResult#getFeCode()} to get the code to set in the
     * {@code _glide_bind} cookie.</p>
     *
     * @param request The prepare request
     * @return The prepare result, including the FE code for cookie binding
     * @throws MagicalAuthException If an error occurs
     */
    public PrepareResult prepare(PrepareRequest request) throws MagicalAuthException {
        return prepare(request, null);
    }

    /**
     * Prepares a new authentication session with device binding.
     *
     * @param request The prepare request
     * @param options Optional request options including correlation ID
     * @return The prepare result, including the FE code for cookie binding
     * @throws MagicalAuthException If an error occurs
     */
    public PrepareResult prepare(PrepareRequest request, RequestOptions options)
            throws MagicalAuthException {
        Objects.requireNonNull(request, "request is required");
        validatePrepareRequest(request);

        // Generate FE code and compute hash client-side
        String feCode = DeviceBinding.generateFeCode();
        // Only the hash is sent to the server. The plain FE code stays on this side and is handed
        // back for the _glide_bind cookie, and a fresh code is made on every call.
        String feHash = DeviceBinding.computeFeHash(feCode);

        // Build request body with fe_hash
        Map<String, Object> body = request.toJsonMap();
        // This is written after toJsonMap, so it replaces any fe_hash the request map might
        // already carry.
        body.put("fe_hash", feHash);

        // Generate nonce if not provided
        Object nonceObj = body.get("nonce");
        // A nonce is generated only when it is absent or empty; a non-empty caller nonce is sent
        // unchanged.
        if (nonceObj == null || ((String) nonceObj).isEmpty()) {
            body.put("nonce", generateNonce(32));
        }

        config.getLogger().debug("Preparing auth, use_case={}", request.getUseCase());

        // Prepare is sent with a bearer token and fails on any non-success status.
        Map<String, Object> responseMap = doRequest("POST", PATH_PREPARE, body, options);
        PrepareResponse response = PrepareResponse.fromJsonMap(responseMap);

        // The literal "null" is logged when the response carries no session.
        config.getLogger().debug("Auth prepared, strategy={}, session_key={}",
                response.getAuthenticationStrategy(),
                response.getSession() != null ? response.getSession().getSessionKey() : "null");

        // Only return feCode if strategy is "link" (client needs to set cookie)
        // For other strategies, feCode is null
        String returnedFeCode = null;
        // Only the LINK strategy needs the browser to hold a binding cookie, so every other
        // strategy returns a null FE code from this method.
        if (response.getAuthenticationStrategy() == AuthenticationStrategy.LINK) {
            // First try feCode from server response
            Object serverFeCode = response.getData() != null ? response.getData().get("fe_code") : null;

            // The server's fe_code is used only if it is exactly 64 characters and passes the
            // binding-code format check. For example, a 63-character value is ignored and the
            // locally generated code is returned instead.
            boolean validServerFeCode = serverFeCode != null
                    && serverFeCode.toString().length() == 64
                    && DeviceBinding.isValidBindingCode(serverFeCode.toString());

            if (validServerFeCode) {
                // The server value is lowercased with the root locale so the cookie value does not
                // depend on the case the server sent or on the JVM's default locale.
                returnedFeCode = serverFeCode.toString().toLowerCase(Locale.ROOT);
            } else {
                // Fall back to locally generated feCode for link strategy
                returnedFeCode = feCode;
            }
        }

        return new PrepareResult(response, returnedFeCode);
    }

    /**
     * Completes a device-bound phone auth session.
     *
     * <p>Call this after the user has been redirected back with an AGG code.</p>
     *
     * @param request The complete request
     * @return The complete response
     * @throws MagicalAuthException If an error occurs
     */
    public CompleteResponse complete(CompleteRequest request) throws MagicalAuthException {
        return complete(request, null);
    }

    /**
     * Completes a device-bound phone auth session.
     *
     * @param request The complete request
     * @param options Optional request options including correlation ID
     * @return The complete response
     * @throws MagicalAuthException If an error occurs
     */
    public CompleteResponse complete(CompleteRequest request, RequestOptions options)
            throws MagicalAuthException {
        Objects.requireNonNull(request, "request is required");
        validateCompleteRequest(request);

        config.getLogger().debug("Completing device-bound session");

        // All three binding fields have been checked for presence and format before the request is
        // sent.
        Map<String, Object> responseMap = doRequest("POST", PATH_COMPLETE, request.toJsonMap(), options);
        CompleteResponse response = CompleteResponse.fromJsonMap(responseMap);

        config.getLogger().debug("Device binding validated, status={}", response.getStatus());
        return response;
    }

    /**
     * Verifies a phone number using a credential.
     *
     * @param request The verify request
     * @return The verify response containing the phone number
     * @throws MagicalAuthException If an error occurs
     */
    public VerifyPhoneNumberResponse verifyPhoneNumber(VerifyPhoneNumberRequest request)
            throws MagicalAuthException {
        return verifyPhoneNumber(request, null);
    }

    /**
     * Verifies a phone number using a credential.
     *
     * @param request The verify request
     * @param options Optional request options including correlation ID
     * @return The verify response containing the phone number
     * @throws MagicalAuthException If an error occurs (including a 202 desktop-wait response)
     */
    public VerifyPhoneNumberResponse verifyPhoneNumber(VerifyPhoneNumberRequest request,
            RequestOptions options) throws MagicalAuthException {
        Objects.requireNonNull(request, "request is required");
        validateVerifyRequest(request);

        // Validation has already run, so the session and its key are non-null at this point.
        config.getLogger().debug("Verifying phone number, session_key={}",
                request.getSession().getSessionKey());

        // The raw response is used so a 202 desktop-wait reply can be turned into an exception
        // before handleResponse parses the body as a verification result.
        HttpResponse httpResponse = doRequestRaw("POST", PATH_VERIFY_PHONE, request.toJsonMap(), options);

        // Handle 202 for desktop flow
        if (httpResponse.getStatusCode() == 202) {
            throw ExceptionFactory.fromDesktopWaitResponse(httpResponse);
        }

        Map<String, Object> responseMap = handleResponse(httpResponse);
        VerifyPhoneNumberResponse response = VerifyPhoneNumberResponse.fromJsonMap(responseMap);

        config.getLogger().debug("Phone verification complete, verified={}",
                response.isVerified());
        return response;
    }

    /**
     * Gets the phone number associated with a verified session.
     *
     * @param request The get phone number request
     * @return The get phone number response containing the phone number
     * @throws MagicalAuthException If an error occurs
     */
    public GetPhoneNumberResponse getPhoneNumber(GetPhoneNumberRequest request)
            throws MagicalAuthException {
        return getPhoneNumber(request, null);
    }

    /**
     * Gets the phone number associated with a verified session.
     *
     * @param request The get phone number request
     * @param options Optional request options including correlation ID
     * @return The get phone number response containing the phone number
     * @throws MagicalAuthException If an error occurs (including a 202 desktop-wait response)
     */
    public GetPhoneNumberResponse getPhoneNumber(GetPhoneNumberRequest request,
            RequestOptions options) throws MagicalAuthException {
        Objects.requireNonNull(request, "request is required");
        validateGetPhoneRequest(request);

        config.getLogger().debug("Getting phone number, session_key={}",
                request.getSession().getSessionKey());

        // The raw response is used so a 202 desktop-wait reply is raised before the body is parsed
        // as a phone-number result.
        HttpResponse httpResponse = doRequestRaw("POST", PATH_GET_PHONE, request.toJsonMap(), options);

        // Handle 202 for desktop flow
        if (httpResponse.getStatusCode() == 202) {
            throw ExceptionFactory.fromDesktopWaitResponse(httpResponse);
        }

        Map<String, Object> responseMap = handleResponse(httpResponse);
        GetPhoneNumberResponse response = GetPhoneNumberResponse.fromJsonMap(responseMap);

        // The phone number is masked before logging, while session keys elsewhere are logged in
        // full.
        config.getLogger().debug("Phone number retrieved, phone={}",
                maskPhone(response.getPhoneNumber()));
        return response;
    }

    /**
     * Reports an invocation for the given session.
     *
     * @param sessionId The session ID from prepare response
     * @return The report invocation response
     * @throws MagicalAuthException If an error occurs
     */
    public ReportInvocationResponse reportInvocation(String sessionId) throws MagicalAuthException {
        return reportInvocation(sessionId, null);
    }

    /**
     * Reports an invocation for the given session.
     *
     * @param sessionId The session ID from prepare response
     * @param options Optional request options including correlation ID
     * @return The report invocation response
     * @throws MagicalAuthException If an error occurs
     */
    public ReportInvocationResponse reportInvocation(String sessionId, RequestOptions options)
            throws MagicalAuthException {
        // A null sessionId raises NullPointerException, while an empty one raises
        // ValidationException below.
        Objects.requireNonNull(sessionId, "sessionId is required");

        if (sessionId.isEmpty()) {
            throw new ValidationException("sessionId is required");
        }

        config.getLogger().debug("Reporting invocation, session_id={}", sessionId);

        ReportInvocationRequest request = ReportInvocationRequest.of(sessionId);
        Map<String, Object> responseMap = doRequest("POST", PATH_REPORT_INVOCATION, request.toJsonMap(), options);
        return ReportInvocationResponse.fromJsonMap(responseMap);
    }

    /**
     * Checks the status of an authentication session.
     *
     * @param sessionKey The session key
     * @return The status response
     * @throws MagicalAuthException If an error occurs
     */
    public StatusResponse checkStatus(String sessionKey) throws MagicalAuthException {
        return checkStatus(sessionKey, null);
    }

    /**
     * Checks the status of an authentication session.
     *
     * <p>This endpoint uses bearer token authentication (same as prepare).</p>
     *
     * @param sessionKey The session key
     * @param options Optional request options including correlation ID
     * @return The status response
     * @throws MagicalAuthException If an error occurs
     */
    public StatusResponse checkStatus(String sessionKey, RequestOptions options)
            throws MagicalAuthException {
        // A null key raises NullPointerException, while an empty key raises ValidationException.
        Objects.requireNonNull(sessionKey, "sessionKey is required");

        if (sessionKey.isEmpty()) {
            throw new ValidationException("sessionKey is required");
        }

        config.getLogger().debug("Checking status, session_key={}", sessionKey);

        // The key is form-encoded so reserved characters cannot change the path. For example, "a
        // b/c" becomes "a+b%2Fc".
        Map<String, Object> responseMap = doRequest("GET", PATH_STATUS + urlEncode(sessionKey), null, options);
        StatusResponse response = StatusResponse.fromJsonMap(responseMap);

        config.getLogger().debug("Status retrieved, status={}", response.getStatus());
        return response;
    }

    /**
     * Checks the status of an authentication session using the public endpoint.
     *
     * <p>This endpoint does NOT send an authorization token.</p>
     *
     * @param sessionKey The session key
     * @return The status response
     * @throws MagicalAuthException If an error occurs
     */
    public StatusResponse checkStatusPublic(String sessionKey) throws MagicalAuthException {
        return checkStatusPublic(sessionKey, null);
    }

    /**
     * Checks the status of an authentication session using the public endpoint.
     *
     * <p>This endpoint does NOT send an authorization token.</p>
     *
     * @param sessionKey The session key
     * @param options Optional request options including correlation ID
     * @return The status response
     * @throws MagicalAuthException If an error occurs
     */
    public StatusResponse checkStatusPublic(String sessionKey, RequestOptions options)
            throws MagicalAuthException {
        Objects.requireNonNull(sessionKey, "sessionKey is required");

        if (sessionKey.isEmpty()) {
            throw new ValidationException("sessionKey is required");
        }

        config.getLogger().debug("Checking public status, session_key={}", sessionKey);

        // This path never calls the token manager, so it works even when no token can be obtained.
        Map<String, Object> responseMap = doRequestNoAuth("GET", PATH_STATUS_PUBLIC + urlEncode(sessionKey), null, options);
        StatusResponse response = StatusResponse.fromJsonMap(responseMap);

        config.getLogger().debug("Public status retrieved, status={}", response.getStatus());
        return response;
    }

    /**
     * Invalidates the cached authentication token.
     *
     * <p>The next request will fetch a new token.</p>
     */
    public void invalidateToken() {
        // Only this client's cached token is cleared; the next authenticated call fetches a new
        // one.
        tokenManager.invalidate();
    }

    // =========================================================================
    // Private HTTP Methods
    // =========================================================================

    private Map<String, Object> doRequest(String method, String path, Map<String, Object> body,
            RequestOptions options) throws MagicalAuthException {
        HttpResponse response = doRequestRaw(method, path, body, options);
        return handleResponse(response);
    }

    private HttpResponse doRequestRaw(String method, String path, Map<String, Object> body,
            RequestOptions options) throws MagicalAuthException {
        // The token is fetched outside the try, so a token failure reaches the caller as
        // TokenManager raises it and is never rewrapped as REQUEST_FAILED.
        String token = tokenManager.getToken();
        // No separator is added between the base URL and the path; every path constant starts with
        // "/".
        String url = config.getBaseUrl() + path;

        config.getLogger().debug("Request: {} {}", method, path);

        try {
            Map<String, String> headers = new HashMap<>();
            // Content-Type is sent even on GET requests, which have no body.
            headers.put("Content-Type", "application/json");
            headers.put("Authorization", "Bearer " + token);
            // The correlation ID uses its own header name, so it never overwrites Content-Type or
            // Authorization.
            applyCorrelationId(headers, options);

            // A null body map produces a request with no body, as the status GET calls use.
            HttpRequest request = new HttpRequest(method, url, headers,
                    body != null ? JsonParser.toJson(body) : null);

            return httpExecutor.execute(request);
        } catch (IOException e) {
            // Status 0 marks a transport failure with no HTTP response, as opposed to an error
            // status returned by the server.
            throw new MagicalAuthException("Request failed: " + e.getMessage(), "REQUEST_FAILED", 0, null, e);
        }
    }

    /**
     * Unlike doRequestRaw, this checks the status and parses the body itself, so a 202 is treated
     * like any other response here.
     */
    private Map<String, Object> doRequestNoAuth(String method, String path, Map<String, Object> body,
            RequestOptions options) throws MagicalAuthException {
        String url = config.getBaseUrl() + path;

        config.getLogger().debug("Request (no auth): {} {}", method, path);

        try {
            Map<String, String> headers = new HashMap<>();
            headers.put("Content-Type", "application/json");
            applyCorrelationId(headers, options);

            HttpRequest request = new HttpRequest(method, url, headers,
                    body != null ? JsonParser.toJson(body) : null);

            HttpResponse response = httpExecutor.execute(request);
            return handleResponse(response);
        } catch (IOException e) {
            throw new MagicalAuthException("Request failed: " + e.getMessage(), "REQUEST_FAILED", 0, null, e);
        }
    }

    private Map<String, Object> handleResponse(HttpResponse response) throws MagicalAuthException {
        // Any non-success response becomes an exception built from the status and body, so callers
        // never receive an error body as data.
        if (!response.isSuccess()) {
            throw ExceptionFactory.fromResponse(response);
        }
        // A successful body must be a JSON object; the endpoint handlers read it as a map.
        return JsonParser.parseObject(response.getBody());
    }

    /**
     * A null or empty correlation ID leaves the header out entirely.
     */
    private static void applyCorrelationId(Map<String, String> headers, RequestOptions options) {
        if (options != null
                && options.getCorrelationId() != null
                && !options.getCorrelationId().isEmpty()) {
            headers.put(HEADER_CORRELATION_ID, options.getCorrelationId());
        }
    }

    private void validatePrepareRequest(PrepareRequest request) throws ValidationException {
        boolean hasParentSession = request.getOptions() != null
                && request.getOptions().getParentSessionId() != null
                && !request.getOptions().getParentSessionId().isEmpty();

        // use_case may be left out only when a non-empty parent session ID is given. A null or
        // empty parent ID still requires use_case.
        if (request.getUseCase() == null && !hasParentSession) {
            throw new ValidationException("use_case is required", "use_case", "required");
        }

        // Only the VERIFY_PHONE_NUMBER use case requires a phone number. Other use cases may omit
        // it or leave it empty.
        if (request.getUseCase() == UseCase.VERIFY_PHONE_NUMBER
                && (request.getPhoneNumber() == null || request.getPhoneNumber().isEmpty())) {
            throw new ValidationException("phone_number is required for VerifyPhoneNumber use case",
                    "phone_number", "required for VerifyPhoneNumber");
        }
    }

    private void validateCompleteRequest(CompleteRequest request) throws MagicalAuthException {
        if (request.getSessionKey() == null || request.getSessionKey().isEmpty()) {
            throw new ValidationException("session_key is required", "session_key", "required");
        }

        if (request.getFeCode() == null || request.getFeCode().isEmpty()) {
            // A missing fe_code is raised as a MagicalAuthException with code
            // MISSING_BINDING_COOKIE and status 403, not as a ValidationException. Callers can
            // therefore tell a missing cookie apart from a missing field.
            throw new MagicalAuthException(
                    "fe_code is required (from _glide_bind cookie)",
                    "MISSING_BINDING_COOKIE", 403, null);
        }

        if (request.getAggCode() == null || request.getAggCode().isEmpty()) {
            throw new ValidationException("agg_code is required", "agg_code", "required");
        }

        // Validate device binding format
        if (!DeviceBinding.isValidBindingCode(request.getFeCode())
                || !DeviceBinding.isValidBindingCode(request.getAggCode())) {
            // The format check runs only after all three fields are present. Either code failing
            // gives the same exception, which does not say which input was bad.
            throw new DeviceBindingException("Invalid device binding inputs", null);
        }
    }

    private void validateVerifyRequest(VerifyPhoneNumberRequest request) throws ValidationException {
        if (request.getSession() == null || request.getSession().getSessionKey() == null
                || request.getSession().getSessionKey().isEmpty()) {
            throw new ValidationException("session.session_key is required", "session.session_key", "required");
        }

        if (request.getCredential() == null || request.getCredential().isEmpty()) {
            throw new ValidationException("credential is required", "credential", "required");
        }
    }

    private void validateGetPhoneRequest(GetPhoneNumberRequest request) throws ValidationException {
        if (request.getSession() == null || request.getSession().getSessionKey() == null
                || request.getSession().getSessionKey().isEmpty()) {
            throw new ValidationException("session.session_key is required", "session.session_key", "required");
        }

        if (request.getCredential() == null || request.getCredential().isEmpty()) {
            throw new ValidationException("credential is required", "credential", "required");
        }
    }

    /**
     * This form-encodes the value, so a space becomes "+" rather than "%20".
     */
    private static String urlEncode(String value) {
        try {
            return URLEncoder.encode(value, StandardCharsets.UTF_8.name());
        } catch (UnsupportedEncodingException e) {
            // UTF-8 is always supported, so this fallback to the raw value does not run in
            // practice.
            return value;
        }
    }

    /**
     * Each character is drawn uniformly from 62 symbols. At length 32 that is about 190 bits of
     * randomness.
     */
    private static String generateNonce(int length) {
        StringBuilder sb = new StringBuilder(length);
        for (int i = 0; i < length; i++) {
            sb.append(ALPHANUMERIC.charAt(SECURE_RANDOM.nextInt(ALPHANUMERIC.length())));
        }
        return sb.toString();
    }

    /**
     * Values of 8 characters or fewer are fully masked. Longer values keep the first 4 and last 4
     * characters, so "+15550001234" becomes "+155***1234".
     */
    private static String maskPhone(String phone) {
        if (phone == null || phone.length() <= 8) {
            return "***";
        }
        return phone.substring(0, 4) + "***" + phone.substring(phone.length() - 4);
    }

    /**
     * Builder for MagicalAuthClient.
     */
    public static final class Builder {
        /**
         * Each Builder owns its own config builder. Every build() call creates a separate client
         * with its own TokenManager and token cache.
         */
        private final MagicalAuthConfig.Builder configBuilder = MagicalAuthConfig.builder();

        private Builder() {
        }

        /**
         * Sets the client ID for OAuth authentication.
         *
         * @param clientId The client ID
         * @return This builder
         */
        public Builder clientId(String clientId) {
            configBuilder.clientId(clientId);
            return this;
        }

        /**
         * Sets the client secret for OAuth authentication.
         *
         * @param clientSecret The client secret
         * @return This builder
         */
        public Builder clientSecret(String clientSecret) {
            configBuilder.clientSecret(clientSecret);
            return this;
        }

        /**
         * Sets a custom base URL.
         *
         * @param baseUrl The base URL
         * @return This builder
         */
        public Builder baseUrl(String baseUrl) {
            configBuilder.baseUrl(baseUrl);
            return this;
        }

        /**
         * Sets the request timeout.
         *
         * @param timeout The timeout duration
         * @return This builder
         */
        public Builder timeout(Duration timeout) {
            configBuilder.timeout(timeout);
            return this;
        }

        /**
         * Sets a custom HTTP executor.
         *
         * @param httpExecutor The HTTP executor
         * @return This builder
         */
        public Builder httpExecutor(HttpExecutor httpExecutor) {
            configBuilder.httpExecutor(httpExecutor);
            return this;
        }

        /**
         * Sets a custom logger for SDK logging.
         *
         * @param logger The logger implementation
         * @return This builder
         * @see com.mivetix.magicalauth.Logger
         */
        public Builder logger(Logger logger) {
            configBuilder.logger(logger);
            return this;
        }

        /**
         * Builds the client.
         *
         * @return The configured client
         */
        public MagicalAuthClient build() {
            return new MagicalAuthClient(configBuilder.build());
        }
    }
}
