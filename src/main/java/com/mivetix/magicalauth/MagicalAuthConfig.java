package com.mivetix.magicalauth;

import java.time.Duration;
import java.util.Objects;

/**
 * Configuration of a {@link MagicalAuthClient}: OAuth client credentials, base URL, timeout,
 * HTTP executor and logger.
 */
public final class MagicalAuthConfig {
    /**
     * A placeholder host; set the real API base URL with {@link Builder#baseUrl(String)}.
     */
    private static final String DEFAULT_BASE_URL = "https://api.example.com";
    private static final Duration DEFAULT_TIMEOUT = Duration.ofSeconds(30);
    /**
     * The token endpoint sits under the base URL, so a base URL pointed elsewhere carries the token
     * traffic too.
     */
    private static final String TOKEN_PATH = "/oauth2/token";

    private static final Logger NO_OP_LOGGER = new Logger() {
        @Override
        public void debug(String message, Object... args) {
        }

        @Override
        public void info(String message, Object... args) {
        }

        @Override
        public void warn(String message, Object... args) {
        }

        @Override
        public void error(String message, Object... args) {
        }
    };

    private final String clientId;
    private final String clientSecret;
    private final String baseUrl;
    private final Duration timeout;
    private final HttpExecutor httpExecutor;
    private final Logger logger;

    /**
     * clientId and clientSecret are required, checked in that order. build() throws
     * NullPointerException naming the first missing one.
     */
    private MagicalAuthConfig(Builder builder) {
        this.clientId = Objects.requireNonNull(builder.clientId, "clientId is required");
        this.clientSecret = Objects.requireNonNull(builder.clientSecret, "clientSecret is required");
        this.baseUrl = builder.baseUrl;
        this.timeout = builder.timeout;
        this.httpExecutor = builder.httpExecutor;
        this.logger = builder.logger;
    }

    public static Builder builder() {
        return new Builder();
    }

    public String getClientId() {
        return clientId;
    }

    public String getClientSecret() {
        return clientSecret;
    }

    public String getBaseUrl() {
        return baseUrl;
    }

    public String getTokenUrl() {
        return baseUrl + TOKEN_PATH;
    }

    public Duration getTimeout() {
        return timeout;
    }

    /**
     * Null when none was configured; the client then builds its default executor.
     */
    public HttpExecutor getHttpExecutor() {
        return httpExecutor;
    }

    public Logger getLogger() {
        return logger;
    }

    public static final class Builder {
        private String clientId;
        private String clientSecret;
        private String baseUrl = DEFAULT_BASE_URL;
        private Duration timeout = DEFAULT_TIMEOUT;
        private HttpExecutor httpExecutor;
        private Logger logger = NO_OP_LOGGER;

        private Builder() {
        }

        public Builder clientId(String clientId) {
            this.clientId = clientId;
            return this;
        }

        public Builder clientSecret(String clientSecret) {
            this.clientSecret = clientSecret;
            return this;
        }

        public Builder baseUrl(String baseUrl) {
            this.baseUrl = baseUrl;
            return this;
        }

        public Builder timeout(Duration timeout) {
            this.timeout = timeout;
            return this;
        }

        public Builder httpExecutor(HttpExecutor httpExecutor) {
            this.httpExecutor = httpExecutor;
            return this;
        }

        public Builder logger(Logger logger) {
            this.logger = logger;
            return this;
        }

        public MagicalAuthConfig build() {
            return new MagicalAuthConfig(this);
        }
    }
}
