/*
 * Rating value with its scale, built only from JSON.
 */
package com.facebook.ads.internal;

import org.json.JSONObject;

public class ScaledRating {

    private final double value;
    private final double scale;

    private ScaledRating(double value, double scale) {
        this.value = value;
        this.scale = scale;
    }

    public static ScaledRating fromJson(JSONObject jsonObject) {
        // A null object yields null rather than throwing.
        if (jsonObject == null) {
            return null;
        }
        final double value = jsonObject.optDouble("value", 0);
        final double scale = jsonObject.optDouble("scale", 0);
        // A missing or zero value or scale gives null; for example {"value":4.5} alone returns
        // null, while {"value":4.5,"scale":5} keeps both numbers.
        if (value == 0 || scale == 0) {
            return null;
        } else {
            return new ScaledRating(value, scale);
        }
    }

}
