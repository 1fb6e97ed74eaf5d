package com.mivetix.magicalauth;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.regex.Pattern;

/**
 * Device binding codes: the FE code kept in the browser's cookie and the hash sent to the server.
 */
public final class DeviceBinding {
    private static final SecureRandom SECURE_RANDOM = new SecureRandom();
    /**
     * 64 hex characters in either case.
     */
    private static final Pattern BINDING_CODE = Pattern.compile("[0-9a-fA-F]{64}");
    private static final char[] HEX = "0123456789abcdef".toCharArray();

    private DeviceBinding() {
        // Utility class
    }

    /**
     * Generates a new FE code: 32 random bytes as 64 lowercase hex characters.
     */
    public static String generateFeCode() {
        byte[] bytes = new byte[32];
        SECURE_RANDOM.nextBytes(bytes);
        return toHex(bytes);
    }

    /**
     * Returns the SHA-256 of the code's UTF-8 bytes as lowercase hex.
     */
    public static String computeFeHash(String feCode) {
        try {
            MessageDigest digest = MessageDigest.getInstance("SHA-256");
            return toHex(digest.digest(feCode.getBytes(StandardCharsets.UTF_8)));
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform is required to provide SHA-256.
            throw new IllegalStateException("SHA-256 is not available", e);
        }
    }

    /**
     * True for a non-null string of exactly 64 hex characters in either case.
     */
    public static boolean isValidBindingCode(String code) {
        return code != null && BINDING_CODE.matcher(code).matches();
    }

    private static String toHex(byte[] bytes) {
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            sb.append(HEX[(b >> 4) & 0xf]).append(HEX[b & 0xf]);
        }
        return sb.toString();
    }
}
