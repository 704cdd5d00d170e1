/*
 * Immutable image reference, a URL plus a pixel width and height, built directly or parsed from a
 * JSON object.
 */
package com.facebook.ads.internal;

import org.json.JSONObject;

public class ImageInfo {

    private final String url;
    private final int width;
    private final int height;

    public ImageInfo(String url, int width, int height) {
        this.url = url;
        this.width = width;
        this.height = height;
    }

    public static ImageInfo fromJson(JSONObject jsonObject) {
        // A null object yields null rather than throwing.
        if (jsonObject == null) {
            return null;
        }
        String url = jsonObject.optString("url");
        if (url == null) {
            return null;
        }
        // An absent width or height becomes 0, so callers must accept a zero size; for example
        // {"url":"u"} gives width 0 and height 0.
        int width = jsonObject.optInt("width", 0);
        int height = jsonObject.optInt("height", 0);
        return new ImageInfo(url, width, height);
    }

    public String getUrl() {
        return url;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
