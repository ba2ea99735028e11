package com.alletec.doris.entity;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Ad tag parameters of a DAI stream request, by their ad tag names (e.g. "cust_params").
 */
public class AdTagParameters {
    public static final String CUST_PARAMS = "cust_params";

    /**
     * LinkedHashMap keeps parameters in the order first set. Setting a name again replaces its
     * value without moving it.
     */
    private final Map<String, String> parameters = new LinkedHashMap<>();

    public String getCustParams() {
        return parameters.get(CUST_PARAMS);
    }

    public void setCustParams(String custParams) {
        parameters.put(CUST_PARAMS, custParams);
    }

    public void set(String name, String value) {
        parameters.put(name, value);
    }

    public Map<String, String> getParameters() {
        return parameters;
    }
}
