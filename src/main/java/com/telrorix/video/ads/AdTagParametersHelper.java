package com.telrorix.video.ads;

import android.content.Context;
import android.net.Uri;

import com.alletec.doris.entity.AdTagParameters;

import java.math.BigDecimal;
import java.util.Map;

public final class AdTagParametersHelper {

    private AdTagParametersHelper() {
    }

    /**
     * The DAI stream request's ad tag parameters from the JS map: each value as its text (12.0
     * gives "12"), a map value (cust_params as an object) as "key=value" pairs joined with "&". The
     * result always holds cust_params, empty when JS gave none, since callers append to it.
     */
    @SuppressWarnings("unchecked")
    public static AdTagParameters createAdTagParameters(Context context, Map<String, Object> rawParameters) {
        AdTagParameters adTagParameters = new AdTagParameters();
        adTagParameters.setCustParams("");
        if (rawParameters == null) {
            return adTagParameters;
        }
        for (Map.Entry<String, Object> entry : rawParameters.entrySet()) {
            Object value = entry.getValue();
            // A map value becomes a string of encoded pairs. For example, {a: 1.5, b: "x y"} gives
            // "a=1.5&b=x%20y".
            if (value instanceof Map) {
                StringBuilder pairs = new StringBuilder();
                for (Map.Entry<String, Object> pair : ((Map<String, Object>) value).entrySet()) {
                    if (pairs.length() > 0) {
                        pairs.append('&');
                    }
                    pairs.append(Uri.encode(pair.getKey())).append('=').append(Uri.encode(toText(pair.getValue())));
                }
                adTagParameters.set(entry.getKey(), pairs.toString());
            } else if (value != null) {
                adTagParameters.set(entry.getKey(), toText(value));
            }
        }
        return adTagParameters;
    }

    private static String toText(Object value) {
        if (value instanceof Double) {
            // JS numbers arrive as Double, and plain text would give "12.0" or "1.0E7". This gives
            // "12" and "10000000".
            return BigDecimal.valueOf((Double) value).stripTrailingZeros().toPlainString();
        }
        return String.valueOf(value);
    }
}
