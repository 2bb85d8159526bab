/*
 * Collects form parameters in insertion order; getParams returns the live map itself.
 */
package com.cy.yyjia.sdk.http;

import java.util.LinkedHashMap;
import java.util.Map;

public class HttpRequest {
    private Map<String, String> params = new LinkedHashMap<>();

    public void put(String key, String value) {
        params.put(key, value);
    }

    public Map<String, String> getParams() {
        return params;
    }
}
