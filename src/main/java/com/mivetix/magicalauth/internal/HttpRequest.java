package com.mivetix.magicalauth.internal;

import java.util.Map;

/**
 * An HTTP request as handed to an {@link com.mivetix.magicalauth.HttpExecutor}.
 */
public final class HttpRequest {
    private final String method;
    private final String url;
    private final Map<String, String> headers;
    private final String body;

    /**
     * The body may be null, for a request that carries none.
     */
    public HttpRequest(String method, String url, Map<String, String> headers, String body) {
        this.method = method;
        this.url = url;
        this.headers = headers;
        this.body = body;
    }

    public String getMethod() {
        return method;
    }

    public String getUrl() {
        return url;
    }

    public Map<String, String> getHeaders() {
        return headers;
    }

    public String getBody() {
        return body;
    }
}
