package com.mivetix.magicalauth;

import com.mivetix.magicalauth.internal.HttpRequest;
import com.mivetix.magicalauth.internal.HttpResponse;

import java.io.IOException;

/**
 * Low-level HTTP executor interface for sending requests.
 *
 * <p>Implement this interface to provide a custom HTTP client (e.g.,
 * Apache HttpClient, Spring RestTemplate, etc.).</p>
 */
@FunctionalInterface
public interface HttpExecutor {

    /**
     * Executes an HTTP request and returns the response.
     *
     * @param request The HTTP request to execute
     * @return The HTTP response
     * @throws IOException If an I/O error occurs
     */
    HttpResponse execute(HttpRequest request) throws IOException;
}
