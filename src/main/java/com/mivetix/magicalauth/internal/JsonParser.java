package com.mivetix.magicalauth.internal;

import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Internal JSON reading and writing on Jackson databind.
 */
public final class JsonParser {
    private static final ObjectMapper MAPPER = new ObjectMapper();
    private static final TypeReference<Map<String, Object>> MAP_TYPE = new TypeReference<Map<String, Object>>() {};

    private JsonParser() {
        // Utility class
    }

    /**
     * Parses a JSON object into a map: nested objects become maps, arrays lists, numbers Number.
     * A null or empty body, or one that is not a JSON object (such as a proxy's HTML error page),
     * reads as an empty map.
     */
    public static Map<String, Object> parseObject(String json) {
        if (json == null || json.isEmpty()) {
            return new LinkedHashMap<>();
        }
        try {
            Map<String, Object> map = MAPPER.readValue(json, MAP_TYPE);
            return map != null ? map : new LinkedHashMap<>();
        } catch (IOException e) {
            return new LinkedHashMap<>();
        }
    }

    /**
     * Writes a map as a JSON object string.
     */
    public static String toJson(Map<String, Object> map) throws IOException {
        return MAPPER.writeValueAsString(map);
    }
}
