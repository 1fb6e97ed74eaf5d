package com.mivetix.magicalauth;

/**
 * Logger interface for SDK logging.
 *
 * <p>Implement this interface to provide custom logging for the Magical Auth SDK.</p>
 *
 * <p>Example implementation using SLF4J:</p>
 * <pre>{@code
 * public class Slf4jLogger implements Logger {
 *     private final org.slf4j.Logger logger;
 *
 *     public Slf4jLogger(org.slf4j.Logger logger) {
 *         this.logger = logger;
 *     }
 *
 *     public void debug(String message, Object... args) {
 *         logger.debug(message, args);
 *     }
 *
 *     public void info(String message, Object... args) {
 *         logger.info(message, args);
 *     }
 *
 *     public void warn(String message, Object... args) {
 *         logger.warn(message, args);
 *     }
 *
 *     public void error(String message, Object... args) {
 *         logger.error(message, args);
 *     }
 * }
 * }</pre>
 */
public interface Logger {

    /**
     * Logs a debug message.
     *
     * @param message The message format string (SLF4J style: {})
     * @param args    Optional arguments for the message
     */
    void debug(String message, Object... args);

    /**
     * Logs an info message.
     *
     * @param message The message format string (SLF4J style: {})
     * @param args    Optional arguments for the message
     */
    void info(String message, Object... args);

    /**
     * Logs a warning message.
     *
     * @param message The message format string (SLF4J style: {})
     * @param args    Optional arguments for the message
     */
    void warn(String message, Object... args);

    /**
     * Logs an error message.
     *
     * @param message The message format string (SLF4J style: {})
     * @param args    Optional arguments for the message
     */
    void error(String message, Object... args);
}
